package com.fendavel.famouspanditapp.Activities.Activity;

import android.content.Context;
import android.graphics.Canvas;

/**
 * South Indian birth chart: a 4x4 grid whose twelve outer cells hold the signs in fixed places
 * (Pisces top left, then clockwise Aries to Aquarius). Each house's planets are written in the
 * cell of its sign, and the cell of the ascendant (house 1's sign) is marked.
 */
public class ChartViewSouth extends ChartView {

    /** Column and row of each sign's cell, Aries (1) first. */
    private static final int[][] SIGN_CELLS = {
            {1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}, {3, 3},
            {2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}, {0, 0}
    };

    public ChartViewSouth(Context context, int size, int[] rashis, String[] planets) {
        super(context, size, rashis, planets);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = size - linePaint.getStrokeWidth();
        float o = linePaint.getStrokeWidth() / 2;
        // The inset side is split into four equal cells.
        float cell = s / 4;
        canvas.drawRect(o, o, o + s, o + s, linePaint);
        // Only the outer ring's cell borders are drawn, so the centre 2x2 block stays one open
        // square.
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(o, o + i * cell, o + cell, o + i * cell, linePaint);
            canvas.drawLine(o + 3 * cell, o + i * cell, o + s, o + i * cell, linePaint);
            canvas.drawLine(o + i * cell, o, o + i * cell, o + cell, linePaint);
            canvas.drawLine(o + i * cell, o + 3 * cell, o + i * cell, o + s, linePaint);
        }
        // These four lines close the border of the open centre block.
        canvas.drawLine(o + cell, o + cell, o + 3 * cell, o + cell, linePaint);
        canvas.drawLine(o + cell, o + 3 * cell, o + 3 * cell, o + 3 * cell, linePaint);
        canvas.drawLine(o + cell, o + cell, o + cell, o + 3 * cell, linePaint);
        canvas.drawLine(o + 3 * cell, o + cell, o + 3 * cell, o + 3 * cell, linePaint);
        // With no signs there is only the bare grid: no ascendant mark and no planets.
        if (rashis == null) {
            return;
        }
        // Entries past the twelfth are ignored.
        for (int house = 0; house < 12 && house < rashis.length; house++) {
            int sign = rashis[house];
            // A house whose sign is outside 1 to 12 has no cell, so its planets are not shown.
            if (sign < 1 || sign > 12) {
                continue;
            }
            float left = o + SIGN_CELLS[sign - 1][0] * cell;
            float top = o + SIGN_CELLS[sign - 1][1] * cell;
            // House index 0 is the ascendant. Its cell gets a corner diagonal and an "Asc" label.
            if (house == 0) {
                canvas.drawLine(left, top + cell / 4, left + cell / 4, top, linePaint);
                canvas.drawText("Asc", left + cell / 2, top + signPaint.getTextSize() * 1.2f, signPaint);
            }
            // Houses that share a sign write their planets at the same point in the same cell.
            drawPlanets(canvas, left + cell / 2, top + cell / 2 + planetPaint.getTextSize() / 2, house);
        }
    }
}
