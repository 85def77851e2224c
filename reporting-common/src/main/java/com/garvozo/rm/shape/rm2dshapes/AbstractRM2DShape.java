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

/**
 * Abstract class that encompasses RM2D Beans
 */
@KeyBase("reporting.Shapes.RMGraphics2D")
@HiddenProperties({"useFill", "color"})
public abstract class AbstractRM2DShape extends RMParentShape
    implements Unexpandable {

    public static final String USE_RASTER_ATTRIB = "use-raster";

    // Hex colour codes; getDefaultColors parses them in this same order.
    protected static final String[] DEFAULT_COLORS = {
            "#F79647", "#436ca0", "#4a7bb5",
            "#7494c5", "#a2b5d5"
    };

    protected static final String USE_RASTER_PROPERTY_STRING = "UseRaster";

    //Is this shape a report property generator?
    private boolean isRpg;
    private RenderContext renderContext = RenderContext.DEFAULT_DESIGN;

    private boolean useRaster = false;

    private boolean dirty = false;
    private RMGraphics2D g2d = new RMGraphics2D(this);
    // -1 never equals a positive rendered size, so the first request with a real size always
    // builds an image.
    private int renderedWidth = -1;
    private int renderedHeight = -1;
    private double renderedDpi;
    private RMFill renderedImage;

    protected final LoggerEx logger;

    {
        // Uses the runtime class, so every subclass logs under its own name.
        logger = LogUtil.getLogger("reporting." + getClass().getSimpleName());
    }

    protected abstract void render(Graphics2D g, int width, int height);

    /**
     * Renders the shape, then paints it to a transparent image which is used as the displayed fill.
     */
    private void renderImageForVector(Graphics2D g, int width, int height) {
        // renderedImage is cleared first so the rebuild below cannot reuse it. While the painter
        // draws, getDisplayedFill then falls back to the parent fill instead of the image being built.
        renderedImage = null;

        render(g, width, height);
        renderedImage = getDisplayFillForVector();

        // The vector shapes are now captured in renderedImage, so they are cleared to leave only
        // the image.
        g2d.clear();
    }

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
        // A new context can switch between vector and raster or change dpi, so the current output
        // is invalidated.
        setDirty();
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    protected boolean useImageForVector() {
        return renderContext.useImageForVector();
    }

    @ShapeProperty(USE_RASTER_PROPERTY_STRING)
    public void setUseRaster(boolean useRaster) {
        boolean oldValue = this.useRaster;
        this.useRaster = useRaster;

        setDirty();
        // Fired after setDirty, so listeners see the shape already re-rendered or invalidated.
        firePropertyChange(USE_RASTER_PROPERTY_STRING, oldValue, useRaster, -1);
    }

    public boolean getUseRaster() {
        return this.useRaster;
    }

    protected boolean getUserRasterInternal() {
        return this.useRaster;
    }

    /**
     * Clears the vector shapes, then either re-renders them right away (vector graphics) or marks the raster image
     * for regeneration on the next paint.
     */
    protected void setDirty() {
        // Cleared first so that a switch to raster leaves no stale vector shapes behind.
        g2d.clear();

        // Vector output is rebuilt immediately; raster output waits for the next getDisplayedFill
        // through the dirty flag.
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
            // A raster or captured image left from before would otherwise be shown over the shapes.
            renderedImage = null;
            render(g2d, (int) getWidth(), (int) getHeight());
        }
    }

    private boolean useVectorGraphics() {
        // Only VECTOR_IF_ENABLED leaves the choice to the UseRaster flag. An unknown option fails
        // the assertion when assertions are on and falls back to raster otherwise.
        switch (renderContext.getRenderOption()) {
            case VECTOR_ALWAYS:
                return true;
            case RASTER_ALWAYS:
                return false;
            case VECTOR_IF_ENABLED:
                // vector unless this shape is set to raster
                return !useRaster;
            default:
                assert false : "Unknown render option state";
                return false;
        }
    }

    /**
     * Returns the rendered image fill.
     * <p>
     * The image is only regenerated when the state is dirty or the size or dpi has changed. Otherwise, the same
     * image is returned.
     */
    @Override
    public RMFill getDisplayedFill() {
        if (useVectorGraphics()) {
            // With no captured image, vector mode shows the parent fill while the shapes are drawn
            // through g2d.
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

        // Casting truncates, so a size below 1 gives 0 and no image is built.
        if (width <= 0 || height <= 0) {
            return super.getDisplayedFill();
        }

        double dpi = getDpi();
        // The cached image is rebuilt when marked dirty, or when dpi or integer width or height
        // changed since it was built.
        if (dirty ||
                renderedImage == null ||
                dpi != renderedDpi ||
                width != renderedWidth ||
                height != renderedHeight) {

            // The pixel size scales with dpi: a 200 x 100 shape at dpi 2 gives 400 x 200 pixels.
            // The scale below lets drawing stay in shape units.
            int dpiWidth = (int) (dpi * width);
            int dpiHeight = (int) (dpi * height);
            BufferedImage img = new BufferedImage(dpiWidth, dpiHeight, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g = img.createGraphics();
            g.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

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
            // Not tiled, so the image is drawn once across the shape.
            fill.setTiled(false);
            renderedImage = fill;
            renderedDpi = dpi;
            renderedWidth = width;
            renderedHeight = height;
            dirty = false;
        }

        return renderedImage;

    }

    private @Nonnull
    RMFill getDisplayFillForRaster() {
        int width = (int) getWidth();
        int height = (int) getHeight();
        if (width <= 0 || height <= 0) {
            return super.getDisplayedFill();
        }

        double dpi = getDpi();

        if (dirty ||
                renderedImage == null ||
                dpi != renderedDpi ||
                width != renderedWidth ||
                height != renderedHeight) {

            // The supplier captures this width, height and dpi. A later size or dpi change fails
            // the check above and creates a new supplier instead of changing this one.
            Supplier<BufferedImage> supplier = (RMImageData.ImageSupplier) () -> {
                // Create the buffered image and populate it with the shape.
                BufferedImage img = new BufferedImage((int) (dpi * width), (int) (dpi * height), BufferedImage.TYPE_INT_ARGB);

                Graphics2D g = img.createGraphics();

                g.scale(dpi, dpi);

                try {
                    AffineTransform transform = g.getTransform();
                    render(g, width, height);
                    g.setTransform(transform);
                    // Drawn after the transform is restored, so the label is in scaled shape units
                    // on top of the chart.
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
            // Assume the graphics is already configured for drawing to the dest
            // component.
            AbstractRM2DShapeRasterLabelRenderer.drawRasterLabel(g);
        }
    }

    // Does nothing in raster mode. Clearing renderedImage makes getDisplayedFill fall back to the
    // parent fill while the newly rendered shapes are shown.
    public void generateVectorShapes() {
        // if we want a scaled image, we don't need to do anything here.
        if (!useVectorGraphics()) {
            return;
        }
        g2d.clear();
        renderedImage = null;

        render(g2d, (int) getWidth(), (int) getHeight());
    }

    public void disposeVectorShapes() {
        // nothing to clear when rendering as raster
        if (!useVectorGraphics()) {
            return;
        }
        g2d.clear();
    }

    /**
     * Renders the vector drawing before the shape is written.
     */
    public void writeStart() {
        generateVectorShapes();
    }

    public void writeEnd() {
        disposeVectorShapes();
    }

    @Nonnull
    @Override
    public RMParentShape clone() {
        AbstractRM2DShape clone = (AbstractRM2DShape) super.clone();

        // Recreate and clear
        // Gives the clone its own RMGraphics2D bound to the clone instead of this shape, so its
        // drawing does not land in the original.
        clone.g2d = new RMGraphics2D(clone);
        // Cleared through the clone's own graphics: the copied one still draws into the original.
        clone.g2d.clear();
        return clone;
    }

    @Override
    public RXElement toXML(RXArchiver archiver) {
        RXElement e = super.toXML(archiver);

        // Written only when true. fromXML defaults to false, so a round trip keeps the value.
        if (getUseRaster()) {
            e.add(USE_RASTER_ATTRIB, true);
        }

        return e;
    }

    @Override
    public RMShape fromXML(RXArchiver archiver, RXElement element) {
        super.fromXML(archiver, element);
        // Goes through the setter, so loading also marks the shape dirty and fires a property
        // change.
        setUseRaster(element.getAttributeBoolValue(USE_RASTER_ATTRIB, false));
        return this;
    }

}
