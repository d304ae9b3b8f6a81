/*
 * Per-ad-type layout and style settings; every field starts out pointing at one static default
 * Layout or Style shared by all instances.
 */
package xyz.synovan;

public final class ConfigHolder {
    private static final Layout defaultLayout = new Layout();
    private static final Style defaultStyle = new Style();

    Layout bannerLayout = defaultLayout;
    Layout nativeLayout = defaultLayout;
    Layout feedLayout = defaultLayout;
    Layout mixLayout = defaultLayout;
    public Style bannerStyle = defaultStyle;
    Style nativeStyle = defaultStyle;
    Style feedStyle = defaultStyle;
    Style mixStyle = defaultStyle;
}
