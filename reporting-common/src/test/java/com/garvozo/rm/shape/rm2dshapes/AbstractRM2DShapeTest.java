/*
 * Tests the shape base class through a minimal subclass that fills its whole area green. The tests
 * check how the render context and the use-raster flag choose between recorded vector child shapes
 * and an image fill, and when that output is kept, rebuilt or dropped. They also cover the raster
 * label, the flag's XML attribute and cloning. Every drawn shape is built by box, which fixes
 * size, flag and context before anything is read.
 */
package com.garvozo.rm.shape.rm2dshapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.graphics.RMImageFill;
import com.garvozo.rm.shape.RMPolygonShape;
import com.garvozo.rm.shape.rm2dshapes.RenderContext.RenderOption;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

class AbstractRM2DShapeTest {

    /** Fills its whole area green. */
    static class Box extends AbstractRM2DShape {
        /**
         * Because the fill covers the full width and height, every pixel, including the far
         * corner, is green unless something else is drawn over it.
         */
        @Override
        protected void render(Graphics2D g, int width, int height) {
            g.setPaint(Color.GREEN);
            g.fill(new Rectangle(0, 0, width, height));
        }
    }

    /**
     * The size is fixed at 60 by 40 so image sizes follow from dpi alone; at dpi 2 the raster is
     * 120 by 80.
     */
    private static Box box(boolean useRaster, RenderOption option, double dpi, boolean imageForVector) {
        Box box = new Box();
        box.setWidth(60);
        box.setHeight(40);
        box.setUseRaster(useRaster);
        box.setRenderContext(new RenderContext(option, dpi, imageForVector));
        return box;
    }

    @Test
    void vectorOutputIsTheRecordedShapesAndRasterOutputAnImageAtTheDpi() {
        Box vector = box(false, RenderOption.VECTOR_ALWAYS, 1, false);
        RMPolygonShape recorded = assertInstanceOf(RMPolygonShape.class, vector.getChild(0));
        assertEquals(60, recorded.getWidth());
        assertNull(vector.getDisplayedFill());

        Box raster = box(false, RenderOption.RASTER_ALWAYS, 2, false);
        assertEquals(0, raster.getChildCount());
        BufferedImage image = ((RMImageFill) raster.getDisplayedFill()).getImage();
        assertEquals(120, image.getWidth());
        assertEquals(80, image.getHeight());
        assertEquals(Color.GREEN.getRGB(), image.getRGB(119, 79));
        assertSame(raster.getDisplayedFill(), raster.getDisplayedFill(), "the image is kept until something changes");
        // The next image is 30 times 2 = 60 wide, which shows the kept image was rebuilt after the
        // width changed.
        raster.setWidth(30);
        assertEquals(60, ((RMImageFill) raster.getDisplayedFill()).getImage().getWidth());
    }

    @Test
    void vectorOutputAsAnImageWhenTheContextAsks() {
        Box box = box(false, RenderOption.VECTOR_ALWAYS, 2, true);

        assertEquals(0, box.getChildCount());
        BufferedImage image = ((RMImageFill) box.getDisplayedFill()).getImage();
        assertEquals(120, image.getWidth());
        assertEquals(Color.GREEN.getRGB(), image.getRGB(60, 40));
    }

    @ParameterizedTest
    @CsvSource({
        "VECTOR_ALWAYS, true, true",
        "RASTER_ALWAYS, false, false",
        "VECTOR_IF_ENABLED, false, true",
        "VECTOR_IF_ENABLED, true, false",
    })
    void renderOptionAndUseRasterChooseVectorOrRaster(RenderOption option, boolean useRaster, boolean vector) {
        // The table covers each rule: VECTOR_ALWAYS gives vectors even with useRaster on,
        // RASTER_ALWAYS gives an image even with it off, and VECTOR_IF_ENABLED follows the flag.
        Box box = box(useRaster, option, 1, false);

        assertEquals(vector, box.getChildCount() == 1);
        assertEquals(vector, !(box.getDisplayedFill() instanceof RMImageFill));
        // Disposing clears the children; writeStart then records them again for vector output
        // only.
        box.disposeVectorShapes();
        assertEquals(0, box.getChildCount());
        box.writeStart();
        assertEquals(vector, box.getChildCount() == 1, "raster output records no shapes");
    }

    @Test
    void turningUseRasterOffDropsTheRasterImage() {
        // Starting in raster output leaves an image fill in place, so switching the flag off must
        // both create the vector child and clear that fill.
        Box box = box(true, RenderOption.VECTOR_IF_ENABLED, 1, false);
        assertInstanceOf(RMImageFill.class, box.getDisplayedFill());

        box.setUseRaster(false);
        assertEquals(1, box.getChildCount());
        assertNull(box.getDisplayedFill(), "the shapes show, not the old raster image");
    }

    @ParameterizedTest
    @CsvSource({
        "true, RASTER_ALWAYS, false, true",
        "true, VECTOR_IF_ENABLED, false, true",
        "false, RASTER_ALWAYS, false, false",
        "true, RASTER_ALWAYS, true, false",
    })
    void rasterLabelOnlyWhenUseRasterIsSetAndNotGenerated(boolean useRaster, RenderOption option, boolean rpg, boolean label) {
        // Pixel (2, 2) is dark grey only when useRaster is set and isRpg is false; a raster that
        // comes from RASTER_ALWAYS alone, or one drawn with isRpg set, leaves the green fill
        // there.
        Box box = box(useRaster, option, 1, false);
        box.setIsRpg(rpg);

        int corner = ((RMImageFill) box.getDisplayedFill()).getImage().getRGB(2, 2);
        assertEquals(label ? Color.DARK_GRAY.getRGB() : Color.GREEN.getRGB(), corner);
    }

    @Test
    void useRasterTravelsInXml() {
        Box box = new Box();
        assertNull(box.toXML(new RXArchiver()).getAttributeValue(AbstractRM2DShape.USE_RASTER_ATTRIB, null));

        box.setUseRaster(true);
        RXElement e = box.toXML(new RXArchiver());
        Box read = new Box();
        assertSame(read, read.fromXML(new RXArchiver(), e));
        assertTrue(read.getUseRaster());
        read.fromXML(new RXArchiver(), new RXElement("shape"));
        assertFalse(read.getUseRaster());
    }

    @Test
    void cloneDrawsIntoItsOwnGraphics() {
        // The clone starts with no children of its own, and generating or disposing on one of the
        // pair leaves the other's children unchanged.
        Box original = box(false, RenderOption.VECTOR_ALWAYS, 1, false);

        Box clone = (Box) original.clone();
        assertEquals(1, original.getChildCount(), "cloning leaves the original's drawing");
        assertEquals(0, clone.getChildCount());

        clone.generateVectorShapes();
        original.disposeVectorShapes();
        assertEquals(1, clone.getChildCount());
        assertEquals(0, original.getChildCount());
    }
}
