package united.kingdom.bible;

/**
 * Settings shared by the screens while the app runs. textStyle is the verse text style kept in
 * the "hmephiboDiscipl" pref.
 */
public class AppSettings {
    public static String textStyle = "DEFAULT";
    public static int counter;
    public static int screenMode;
    public static int highlightPosition;
    public static int selectedChapter;

    public static String getSetting() {
        return textStyle;
    }
}
