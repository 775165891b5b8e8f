/*
 * Draws the adapter's section labels in a column at the right edge and turns a touch on that
 * column into a jump to the touched section. Drawing and touch handling both go through
 * getSections, which returns null unless the bar is switched on and the adapter is a
 * SectionIndexer. In either of those cases nothing is drawn and touches pass to the list. Whether
 * a gesture belongs to the bar is decided once, at ACTION_DOWN, and kept in onBar until the next
 * down.
 */
package com.ixrerio.doctor.ui.patient.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar at its right edge. The bar draws the sections of the adapter's
 * SectionIndexer; touching it jumps to the touched section. setFastScrollEnabled turns the bar on.
 */
public class IndexableListView extends ListView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the bar in pixels, 24dp; for example 72 px at density 3.
     */
    private final float barWidth;
    private boolean indexBar;
    private boolean onBar;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 24 * density;
        paint.setTextSize(12 * density);
        paint.setColor(0xFF1E88E5);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexBar = enabled;
        invalidate();
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        return indexBar && adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        // Each section gets an equal slot of the view's height, with its text centred in the slot;
        // for example a height of 600 with 26 sections gives slots of about 23 px.
        float h = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), getWidth() - barWidth / 2, h * i + (h + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onBar = sections != null && sections.length > 0 && ev.getX() > getWidth() - barWidth;
        }
        if (!onBar || sections == null || sections.length == 0) {
            return super.dispatchTouchEvent(ev);
        }
        // Maps y to a slot index and clamps it, so dragging above or below the view still picks
        // the first or last section; for example y 300 of 600 with 26 sections gives section 13.
        int section = Math.max(0, Math.min(sections.length - 1, (int) (ev.getY() * sections.length / getHeight())));
        setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
        return true;
    }
}
