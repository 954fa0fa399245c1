package com.jalrimex.town.data;

public class HelpRecord {
    public long helpId;
    public long order;
    public String categoryName;
    public String title;
    public String body;
    public String buttonId;

    /**
     * Converts this row into a {@link HelpEntry}.
     */
    public HelpEntry toData() {
        // title, body and buttonId are stored unchanged. categoryName gives -1 only for
        // unrecognised text, since NONE maps to 0.
        HelpEntry step = new HelpEntry();
        step.helpId = (int) helpId;
        step.order = (int) order;
        step.category = MasterParser.parseHelpCategory(categoryName);
        step.title = MasterParser.passThrough(title);
        step.body = MasterParser.passThrough(body);
        step.buttonId = MasterParser.passThrough(buttonId);
        return step;
    }
}
