package se.zaltero.android.nativemint.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A landing page button that carries what it opens: its function (content type) and content. */
public class Button_Landing extends Button {

    private String content;
    private Integer function;

    public Button_Landing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getFunction() { return function; }
    public void setFunction(Integer function) { this.function = function; }
}
