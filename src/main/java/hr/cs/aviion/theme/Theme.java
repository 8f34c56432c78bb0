package hr.cs.aviion.theme;

/**
 * The colour palette a themed activity hands to its views and dialogs: each colour is read once
 * from the skin when the activity is created.
 */
public class Theme {

    private final int accentColor;
    private final int textColor;
    private final int secondaryTextColor;
    private final int hintColor;
    private final int highlightColor;
    private final int backgroundColor;
    private final int secondaryColor;
    private final int surfaceColor;
    private final int popupColor;
    private final int dialogColor;

    public Theme(int accentColor, int textColor, int secondaryTextColor, int hintColor, int highlightColor,
                 int backgroundColor, int secondaryColor, int surfaceColor, int popupColor, int dialogColor) {
        this.accentColor = accentColor;
        this.textColor = textColor;
        this.secondaryTextColor = secondaryTextColor;
        this.hintColor = hintColor;
        this.highlightColor = highlightColor;
        this.backgroundColor = backgroundColor;
        this.secondaryColor = secondaryColor;
        this.surfaceColor = surfaceColor;
        this.popupColor = popupColor;
        this.dialogColor = dialogColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /** Widgets are tinted with the accent colour. */
    public int getTint() {
        return accentColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getPrimaryTextColor() {
        return textColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getSurfaceColor() {
        return surfaceColor;
    }

    public int getPopupColor() {
        return popupColor;
    }

    public int getDialogColor() {
        return dialogColor;
    }
}
