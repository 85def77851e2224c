package com.garvozo.rm.rm2d;

import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.ignition.common.util.LoggerEx;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * The Graphics2D state a recording graphics keeps without drawing anything itself: transform,
 * paint and colour, stroke, font, composite, background and rendering hints. Lines and int-placed
 * strings go through draw and drawString(String, float, float).
 */
public abstract class AbstractGraphics2D extends Graphics2D {

    private static final LoggerEx LOGGER = LogUtil.getLogger("reporting.RMGraphics2D");

    // Only measures text: font metrics come from a graphics with the same hints.
    private static final BufferedImage METRICS_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    private AffineTransform transform = new AffineTransform();
    private Paint paint = Color.BLACK;
    private Color color = Color.BLACK;
    private Stroke stroke = new BasicStroke();
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Composite composite = AlphaComposite.SrcOver;
    private Color background = Color.WHITE;
    private final RenderingHints hints = new RenderingHints(null);

    /**
     * Called for an operation the subclass does not record. It is logged, at most once a minute
     * for the same operation, and drawing goes on without it.
     */
    protected void throwException(String operation) {
        LogUtil.logOncePerMinute(LOGGER, Level.WARN, "Graphics2D operation not recorded: " + operation);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Float(x1, y1, x2, y2));
    }

    @Override
    public void drawString(String str, int x, int y) {
        drawString(str, (float) x, (float) y);
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        throwException("getDeviceConfiguration");
        return null;
    }

    @Override
    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    @Override
    public void setTransform(AffineTransform tx) {
        transform = new AffineTransform(tx);
    }

    @Override
    public void transform(AffineTransform tx) {
        transform.concatenate(tx);
    }

    @Override
    public void translate(int x, int y) {
        transform.translate(x, y);
    }

    @Override
    public void translate(double tx, double ty) {
        transform.translate(tx, ty);
    }

    @Override
    public void rotate(double theta) {
        transform.rotate(theta);
    }

    @Override
    public void rotate(double theta, double x, double y) {
        transform.rotate(theta, x, y);
    }

    @Override
    public void scale(double sx, double sy) {
        transform.scale(sx, sy);
    }

    @Override
    public void shear(double shx, double shy) {
        transform.shear(shx, shy);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    /**
     * A Color paint is also the current colour; a null paint is ignored, as Graphics2D does.
     */
    @Override
    public void setPaint(Paint paint) {
        if (paint instanceof Color) {
            setColor((Color) paint);
        } else if (paint != null) {
            this.paint = paint;
        }
    }

    @Override
    public Color getColor() {
        return color;
    }

    /**
     * The colour is also the current paint; a null colour is ignored, as Graphics2D does.
     */
    @Override
    public void setColor(Color c) {
        if (c != null) {
            color = c;
            paint = c;
        }
    }

    @Override
    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public void setStroke(Stroke s) {
        stroke = s;
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    @Override
    public Composite getComposite() {
        return composite;
    }

    @Override
    public void setComposite(Composite comp) {
        composite = comp;
    }

    @Override
    public Color getBackground() {
        return background;
    }

    @Override
    public void setBackground(Color color) {
        background = color;
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return hints.get(hintKey);
    }

    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        hints.put(hintKey, hintValue);
    }

    @Override
    public void setRenderingHints(Map<?, ?> hints) {
        this.hints.clear();
        this.hints.putAll(hints);
    }

    @Override
    public void addRenderingHints(Map<?, ?> hints) {
        this.hints.putAll(hints);
    }

    @Override
    public RenderingHints getRenderingHints() {
        return (RenderingHints) hints.clone();
    }

    /**
     * Text is laid out in user space, since its outlines are recorded before the transform is
     * applied; anti-aliasing and fractional metrics follow the text hints.
     */
    @Override
    public FontRenderContext getFontRenderContext() {
        return new FontRenderContext(null,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(hints.get(RenderingHints.KEY_TEXT_ANTIALIASING)),
            RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(hints.get(RenderingHints.KEY_FRACTIONALMETRICS)));
    }

    @Override
    public FontMetrics getFontMetrics(Font f) {
        Graphics2D g = METRICS_IMAGE.createGraphics();
        try {
            g.setRenderingHints(hints);
            return g.getFontMetrics(f);
        } finally {
            g.dispose();
        }
    }
}
