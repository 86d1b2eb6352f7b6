/*
 * Offers two ad-removal products, one button each. offer labels a button with its title and price
 * strings. On tap, it logs the product and asks the shared BillingService to buy it. A false
 * result shows the failure text in purchase_state; a true result changes nothing on this screen.
 */
package united.kingdom.bible.sprinkbeaut;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import billing.BillingService;

import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.R;

/**
 * Remove ads: two offers priced by the string resources, bought through the billing service.
 */
public class GlorifiPreserv extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_ads);
        analytics.logScreen(this, "Remove ads");
        offer(R.id.buy_month, R.string.remove_ads_month, R.string.hselfsaPharise, "remove_ads_month");
        offer(R.id.buy_forever, R.string.remove_ads_forever, R.string.mforestsTransgr, "remove_ads_forever");
    }

    private void offer(int buttonId, int title, int price, final String product) {
        Button button = findViewById(buttonId);
        // The label is the title, one space, then the price.
        button.setText(getString(title) + " " + getString(price));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id is logged before the purchase is tried, so failed attempts are
                // counted too.
                analytics.logEvent(appContext, "Remove ads", "Buy", product);
                // The product id string must match the product id the billing service knows; this
                // screen reads only the boolean.
                if (!BillingService.INSTANCE.purchase(GlorifiPreserv.this, product)) {
                    ((TextView) findViewById(R.id.purchase_state)).setText(R.string.purchase_failed);
                }
            }
        });
    }
}
