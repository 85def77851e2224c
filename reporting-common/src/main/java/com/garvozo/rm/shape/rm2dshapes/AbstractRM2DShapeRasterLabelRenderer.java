/*
 * Draws a localized "Raster" tag as a dark gray box with white text at the top left of a
 * Graphics2D.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.BundleUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Class that encompasses the 'Raster' label drawn in the upper left corner of an
 * {@link AbstractRM2DShape} when it isn't using vector graphics.
 */
public class AbstractRM2DShapeRasterLabelRenderer {

    private static final Font RASTER_LABEL_FONT = new Font("SansSerif", Font.PLAIN, 15);
    private static final Color BACKGROUND_COLOR = Color.DARK_GRAY;
    private static final Color FOREGROUND_COLOR = Color.WHITE;

    private AbstractRM2DShapeRasterLabelRenderer() {}

    public static void drawRasterLabel(Graphics2D g) {
        String string = BundleUtil.i18n("words.raster");
        // The font and colors set here stay on g after the call.
        g.setFont(RASTER_LABEL_FONT);
        FontMetrics fm = g.getFontMetrics();
        int stringHeight = fm.getAscent() + fm.getDescent();
        int stringWidth = fm.stringWidth(string);

        int padding = 5;

        g.setColor(BACKGROUND_COLOR);
        // The box is the text size plus 5 pixels on each side; e.g. ascent 14 and descent 4 give
        // height 18, a 28-pixel box and a baseline at y 18.
        g.fillRect(0, 0, stringWidth + (padding * 2), stringHeight + (padding * 2));

        g.setColor(FOREGROUND_COLOR);
        g.drawString(string, padding, stringHeight);
    }
}
