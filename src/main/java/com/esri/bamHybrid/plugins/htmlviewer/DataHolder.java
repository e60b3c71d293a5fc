/*
 * A single shared holder for three strings (a title, a url and infographic params) that one caller
 * sets and another reads back; nothing here resets them, so each value stays until it is set
 * again.
 */
package com.esri.bamHybrid.plugins.htmlviewer;

/**
 * Carries the page's title, url and infographic params from the HtmlViewer plugin to
 * HtmlViewerActivity.
 */
public class DataHolder {

    /**
     * Created once when the class loads; getInstance returns this same object every time, so all
     * callers share these fields.
     */
    private static final DataHolder instance = new DataHolder();

    private String title;
    private String url;
    private String infographicParams;

    public static DataHolder getInstance() {
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfographicParams() {
        return infographicParams;
    }

    public void setInfographicParams(String infographicParams) {
        this.infographicParams = infographicParams;
    }
}
