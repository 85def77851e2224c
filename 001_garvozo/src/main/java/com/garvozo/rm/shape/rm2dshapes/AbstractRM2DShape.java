package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.ignition.common.TypeUtilities;
import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.ignition.common.util.LoggerEx;
import com.garvozo.reporting.common.api.shape.HiddenProperties;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.graphics.RMFill;
import com.garvozo.rm.graphics.RMImageData;
import com.garvozo.rm.graphics.RMImageFill;
import com.garvozo.rm.nav.Unexpandable;
import com.garvozo.rm.rm2d.RMGraphics2D;
import com.garvozo.rm.shape.RMParentShape;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.RMShapePainterJ2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract class that encompasses RM2D Beans
 */
@KeyBase("reporting.Shapes.RMGraphics2D")
@HiddenProperties({"useFill", "color"})
public abstract class AbstractRM2DShape extends RMParentShape implements Unexpandable {

    public static final String USE_RASTER_ATTRIB = "use-raster";

    // Hex colour codes; getDefaultColors parses them in this same order.
    protected static final String[] DEFAULT_COLORS = {
        "#F79647", "#436ca0", "#4a7bb5", "#7494c5", "#a2b5d5"
    };

    protected static final String USE_RASTER_PROPERTY_STRING = "UseRaster";

    //Is this shape a report property generator?
    private boolean isRpg;

    private RenderContext renderContext = RenderContext.DEFAULT_DESIGN;

    private boolean useRaster = false;

    abstract protected void render(Graphics2D g, int width, int height);

    // renderedImage is cleared first so the rebuild below cannot reuse it. While the painter
    // draws, getDisplayedFill then falls back to the parent fill instead of the image being built.
    private void renderImageForVector(Graphics2D g, int width, int height) {
        renderedImage = null;
        render(g, width, height);
        renderedImage = getDisplayFillForVector();
        g2d.clear();
    }

    private boolean dirty = false;
    private RMGraphics2D g2d = new RMGraphics2D(this);

    private int renderedWidth = -1;
    private int renderedHeight = -1;
    private double renderedDpi;

    private RMFill renderedImage;

    protected final LoggerEx logger = LogUtil.getLogger("reporting." + getClass().getSimpleName());

    public static String[] getDefaultColorCodes() {
        return DEFAULT_COLORS;
    }

    public static Color[] getDefaultColors() {
        Color[] colors = new Color[DEFAULT_COLORS.length];
        for (int i = 0; i < DEFAULT_COLORS.length; i++) {
            colors[i] = TypeUtilities.toColor(DEFAULT_COLORS[i]);
        }

        return colors;
    }

    public void setIsRpg(boolean isRpg) {
        this.isRpg = isRpg;
    }

    protected boolean isRpg() {
        return isRpg;
    }

    /**
     * Sets the render context and re-renders the shape.
     *
     * @param renderContext a {@code RenderContext} carrying info on whether we're vector or raster and the image DPI.
     */
    public void setRenderContext(RenderContext renderContext) {
        this.renderContext = renderContext;
        setDirty();
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    protected boolean useImageForVector() {
        return renderContext.useImageForVector();
    }

    @ShapeProperty(USE_RASTER_PROPERTY_STRING)
    public void setUseRaster(final boolean useRaster) {
        final boolean oldValue = this.useRaster;
        this.useRaster = useRaster;
        setDirty();

        // Fired after setDirty, so listeners see the shape already re-rendered or invalidated.
        firePropertyChange(USE_RASTER_PROPERTY_STRING, oldValue, useRaster, -1);
    }

    public boolean getUseRaster() {
        return useRaster;
    }

    protected boolean getUserRasterInternal() {
        return useRaster;
    }

    // Drops the recorded vector drawing. Vector mode re-renders at once; raster mode only marks
    // the cache stale, and the image is rebuilt on the next getDisplayedFill.
    protected void setDirty() {
        g2d.clear();

        if (useVectorGraphics()) {
            renderVector();
        } else {
            // invalidate on property change
            dirty = true;
            repaint();
        }
    }

    private void renderVector() {
        if (useImageForVector()) {
            renderImageForVector(g2d, (int) getWidth(), (int) getHeight());
        } else {
            render(g2d, (int) getWidth(), (int) getHeight());
        }
    }

    // VECTOR_ALWAYS and RASTER_ALWAYS override the shape; only VECTOR_IF_ENABLED defers to
    // useRaster.
    private boolean useVectorGraphics() {
        switch (renderContext.getRenderOption()) {
            case VECTOR_ALWAYS:
                return true;
            case RASTER_ALWAYS:
                return false;
            case VECTOR_IF_ENABLED:
                // vector unless this shape is set to raster
                return !useRaster;
            default:
                // With assertions disabled, an unknown option falls back to raster.
                assert false : "Unknown render option state";
                return false;
        }
    }

    @Override
    public RMFill getDisplayedFill() {

        if (useVectorGraphics()) {
            if (renderedImage == null) {
                return super.getDisplayedFill();
            } else {
                return renderedImage;
            }
        } else {
            return getDisplayFillForRaster();
        }
    }

    /**
     * Rasterizes the shape's vector drawing into a cached image fill.
     */
    private RMFill getDisplayFillForVector() {
        int width = (int) getWidth();
        int height = (int) getHeight();
        if (width <= 0 || height <= 0) {
            return super.getDisplayedFill();
        }

        double dpi = getDpi();

        // The cached image is rebuilt when marked dirty, or when dpi or integer width or height
        // changed since it was built.
        if (dirty || renderedImage == null || dpi != renderedDpi || width != renderedWidth || height != renderedHeight) {

            // Pixel size is dpi times shape size; a 300 x 200 shape at dpi 2.0 gives a 600 x 400
            // image.
            final int dpiWidth = (int) (dpi * width);
            final int dpiHeight = (int) (dpi * height);
            BufferedImage img = new BufferedImage(dpiWidth, dpiHeight, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            RMShapePainterJ2D painter = new RMShapePainterJ2D(g);
            g.scale(dpi, dpi);
            try {
                // The transform saved after scaling is restored once painting finishes.
                AffineTransform transform = g.getTransform();
                painter.paintShape(this);
                g.setTransform(transform);
            } catch (Exception e) {
                logger.warn("Error drawing component.", e);
            } finally {
                g.dispose();
            }

            RMImageFill fill = new RMImageFill(img);
            fill.setTiled(false);
            renderedImage = fill;
            renderedDpi = dpi;
            renderedWidth = width;
            renderedHeight = height;
            dirty = false;
        }

        return renderedImage;
    }

    @Nonnull
    private RMFill getDisplayFillForRaster() {
        int width = (int) getWidth();
        int height = (int) getHeight();
        if (width <= 0 || height <= 0) {
            return super.getDisplayedFill();
        }

        double dpi = getDpi();

        if (dirty || renderedImage == null || dpi != renderedDpi || width != renderedWidth || height != renderedHeight) {

            // Drawing is deferred to the supplier. dpi, width and height are captured now, so the
            // fill keeps them until the next rebuild.
            Supplier<BufferedImage> supplier = (RMImageData.ImageSupplier) () -> {
                BufferedImage img = new BufferedImage(
                    (int) (dpi * width), (int) (dpi * height),
                    BufferedImage.TYPE_INT_ARGB);

                Graphics2D g = img.createGraphics();

                g.scale(dpi, dpi);

                try {
                    AffineTransform transform = g.getTransform();
                    render(g, width, height);
                    g.setTransform(transform);
                    // Drawn last and under the restored dpi scale, so the label sits on top and
                    // scales with the image.
                    drawRasterLabel(g);
                } catch (Exception e) {
                    logger.warn("Error drawing component.", e);
                } finally {
                    g.dispose();
                }
                return img;
            };

            RMImageFill fill = new RMImageFill(supplier);
            fill.setTiled(false);
            renderedImage = fill;
            renderedDpi = dpi;
            renderedWidth = width;
            renderedHeight = height;
            dirty = false;
        }

        return renderedImage;
    }

    private double getDpi() {
        return renderContext.getDpi();
    }


    private void drawRasterLabel(Graphics2D g) {
        // The label appears only on shapes the user set to raster, never on report property
        // generators.
        if (getUseRaster() && !isRpg) {
            AbstractRM2DShapeRasterLabelRenderer.drawRasterLabel(g);
        }
    }

    /**
     * Renders the vector drawing before the shape is written.
     */
    public void writeStart() {
        // if we want a scaled image, we don't need to do anything here.
        if (!useVectorGraphics()) {
            return;
        }
        g2d.clear();
        renderedImage = null;

        render(g2d, (int) getWidth(), (int) getHeight());
    }

    public void writeEnd() {
        // nothing to clear when rendering as raster
        if (!useVectorGraphics()) {
            return;
        }
        g2d.clear();
    }

    @NotNull
    @Override
    public RMParentShape clone() {
        // Gives the clone its own RMGraphics2D bound to the clone instead of this shape.
        AbstractRM2DShape clone = (AbstractRM2DShape) super.clone();
        clone.g2d.clear();
        clone.g2d = new RMGraphics2D(clone);
        return clone;
    }

    @Override
    public RXElement toXML(RXArchiver archiver) {
        RXElement e = super.toXML(archiver);

        if (getUseRaster()) {
            // Written only when true; fromXML treats a missing attribute as false.
            e.add(USE_RASTER_ATTRIB, true);
        }

        return e;
    }


    @Override
    public RMShape fromXML(RXArchiver archiver, RXElement element) {
        super.fromXML(archiver, element);

        // Goes through setUseRaster, so loading also re-renders and fires a property change.
        setUseRaster(element.getAttributeBoolValue(USE_RASTER_ATTRIB, false));

        return this;
    }
}
