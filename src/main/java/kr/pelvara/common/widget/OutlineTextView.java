package kr.pelvara.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that paints a stroked copy of its text over its background and under the normal fill,
 * giving an outline of outlineSize pixels.
 */
public class OutlineTextView extends AppCompatTextView {
    private int outlineColor;
    private int outlineSize;
    private boolean outlineState;

    public OutlineTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OutlineTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDefaults();
    }

    /**
     * Defaults are white text (-1) with a black outline (-16777216) 4 pixels wide, outline on.
     */
    private void initDefaults() {
        setTextColor(-1);
        this.outlineColor = -16777216;
        this.outlineSize = 4;
        this.outlineState = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.outlineState) {
            getPaint().setColor(this.outlineColor);
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(this.outlineSize);
            canvas.save();
            // The stroke pass lays out the text by hand at the compound padding and the gravity's
            // vertical offset, shifted right by the outline width to match the fill pass below.
            canvas.translate((float) (getCompoundPaddingLeft() + this.outlineSize), (float) getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
        }
        // Paint is shared between both passes, so the text colour and fill style must be restored
        // before the normal draw.
        getPaint().setColor(getCurrentTextColor());
        getPaint().setStyle(Paint.Style.FILL);
        canvas.save();
        // The fill pass is shifted by the same width even with the outline off, so the text keeps
        // its place when the outline is toggled.
        canvas.translate((float) this.outlineSize, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
    }

    public int getOutlineColor() {
        return this.outlineColor;
    }

    public int getOutlineSize() {
        return this.outlineSize;
    }

    public boolean getOutlineState() {
        return this.outlineState;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
        invalidate();
    }

    public void setOutlineState(boolean outlineState) {
        this.outlineState = outlineState;
        invalidate();
    }
}
