package com.fendavel.famouspanditapp.Activities.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * North Indian birth chart: a square with both diagonals and the inner diamond. The houses keep
 * their places (house 1 the top centre diamond, then counter-clockwise) and each shows the sign
 * number that the reply gives it and its planets. rashis[i] and planets[i] belong to house i+1.
 */
public class ChartView extends View {

    /** Centre of each house as fractions of the side, house 1 first, counter-clockwise. */
    private static final float[][] HOUSE_CENTRES = {
            {0.5f, 0.25f}, {0.25f, 0.1f}, {0.1f, 0.25f}, {0.25f, 0.5f},
            {0.1f, 0.75f}, {0.25f, 0.9f}, {0.5f, 0.75f}, {0.75f, 0.9f},
            {0.9f, 0.75f}, {0.75f, 0.5f}, {0.9f, 0.25f}, {0.75f, 0.1f}
    };

    protected final int size;
    protected final int[] rashis;
    protected final String[] planets;
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint planetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, int size, int[] rashis, String[] planets) {
        super(context);
        this.size = size;
        this.rashis = rashis;
        this.planets = planets;
        // The line colour and stroke are shared by every line of both chart styles.
        linePaint.setColor(Color.rgb(178, 67, 26));
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke is never thinner than 2 px. For example, size 480 gives 3 px and size 200
        // gives 2 px.
        linePaint.setStrokeWidth(Math.max(2f, size / 160f));
        signPaint.setColor(Color.rgb(120, 120, 120));
        // Text scales with the view. For example, size 440 gives sign numbers 20 px high and
        // planets 22 px high.
        signPaint.setTextSize(size / 22f);
        signPaint.setTextAlign(Paint.Align.CENTER);
        planetPaint.setColor(Color.BLACK);
        planetPaint.setTextSize(size / 20f);
        planetPaint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(Color.rgb(255, 246, 232));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the chart is always size by size, even when the parent
        // offers less.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is inset by half a stroke so the outer lines are not clipped. For example,
        // size 400 with a 2.5 px stroke gives o 1.25 and s 397.5.
        float s = size - linePaint.getStrokeWidth();
        float o = linePaint.getStrokeWidth() / 2;
        canvas.drawRect(o, o, o + s, o + s, linePaint);
        canvas.drawLine(o, o, o + s, o + s, linePaint);
        canvas.drawLine(o + s, o, o, o + s, linePaint);
        // These four lines join the side midpoints to form the inner diamond.
        canvas.drawLine(o + s / 2, o, o + s, o + s / 2, linePaint);
        canvas.drawLine(o + s, o + s / 2, o + s / 2, o + s, linePaint);
        canvas.drawLine(o + s / 2, o + s, o, o + s / 2, linePaint);
        canvas.drawLine(o, o + s / 2, o + s / 2, o, linePaint);
        for (int house = 0; house < 12; house++) {
            // Centres are scaled by size, not s, so they ignore the half-stroke inset.
            drawHouse(canvas, HOUSE_CENTRES[house][0] * size, HOUSE_CENTRES[house][1] * size, house);
        }
    }

    /** Draws house index house's sign number and, below it, its planets, centred on x, y. */
    protected void drawHouse(Canvas canvas, float x, float y, int house) {
        // A missing, null or non-positive sign leaves the number out, but the planets are still
        // drawn.
        if (rashis != null && house < rashis.length && rashis[house] > 0) {
            // The sign sits 0.6 of a planet line above the centre, and the planets start half a
            // line below it.
            canvas.drawText(String.valueOf(rashis[house]), x, y - planetPaint.getTextSize() * 0.6f, signPaint);
        }
        drawPlanets(canvas, x, y + planetPaint.getTextSize() * 0.5f, house);
    }

    /** Writes the house's planet abbreviations, three to a line. */
    protected void drawPlanets(Canvas canvas, float x, float y, int house) {
        // With no planets array, a short array or a null entry, the house shows no planets.
        if (planets == null || house >= planets.length || planets[house] == null) {
            return;
        }
        String text = planets[house];
        // Text is cut every six characters, not at planet boundaries. For example, 14 characters
        // give lines of 6, 6 and 2.
        for (int start = 0; start < text.length(); start += 6) {
            canvas.drawText(text.substring(start, Math.min(text.length(), start + 6)), x, y, planetPaint);
            y += planetPaint.getTextSize();
        }
    }
}
