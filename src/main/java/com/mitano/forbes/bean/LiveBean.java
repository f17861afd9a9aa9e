/*
 * Plain title and content holder whose getters feed LiveAdapter's row text.
 */
package com.mitano.forbes.bean;

public class LiveBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
