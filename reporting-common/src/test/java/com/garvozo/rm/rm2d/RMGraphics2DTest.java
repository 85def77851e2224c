/*
 * Checks RMGraphics2D, a Graphics2D that records drawing calls as RMShape children of a parent
 * shape. Each test draws through g and then reads root's children in drawing order. Filled shapes
 * become polygons, fillRect a rect shape, strokes line shapes, images image shapes, and text
 * becomes filled glyph outlines in the current paint. The current transform places each shape in
 * device space, and the clip trims it. A full JFreeChart draw and calls that cannot be recorded
 * are also covered.
 */
package com.garvozo.rm.rm2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.rm.graphics.RMGradientFill;
import com.garvozo.rm.shape.RMImageShape;
import com.garvozo.rm.shape.RMLineShape;
import com.garvozo.rm.shape.RMParentShape;
import com.garvozo.rm.shape.RMPolygonShape;
import com.garvozo.rm.shape.RMRectShape;
import com.garvozo.rm.shape.RMShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.junit.jupiter.api.Test;

class RMGraphics2DTest {

    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty root.
     */
    private final RMParentShape root = new RMParentShape();
    private final RMGraphics2D g = new RMGraphics2D(root);

    /**
     * Copies the children in index order, which is the order they were drawn.
     */
    private List<RMShape> children() {
        List<RMShape> list = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            list.add(root.getChild(i));
        }
        return list;
    }

    @Test
    void wholeJFreeChartDrawIsRecorded() {
        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("A", 3);
        dataset.setValue("B", 5);
        PiePlot plot = new PiePlot(dataset);
        plot.setSectionPaint("A", Color.RED);
        plot.setSectionPaint("B", Color.BLUE);
        JFreeChart chart = new JFreeChart("Title", plot);

        // JFreeChart draws straight into the recorder, within a 300 by 200 area.
        chart.draw(g, new Rectangle(300, 200));

        List<Color> fills = children().stream().filter(s -> s.getFill() != null).map(s -> s.getFill().getColor().awt()).toList();
        assertTrue(fills.contains(Color.RED) && fills.contains(Color.BLUE), "both sections are recorded");
        assertTrue(children().stream().anyMatch(s -> s.getStroke() != null), "outlines are recorded");
        // A bare pie with two sections would give only a few shapes, so more than 20 shows that
        // text glyphs were recorded.
        assertTrue(children().size() > 20, "title, labels and legend text are recorded as glyph outlines");
    }

    @Test
    void recordsFillsStrokesRectsImagesTextAndTransforms() {
        g.setPaint(Color.GREEN);
        // Drawn before any transform, so the polygon keeps the rectangle's own bounds: 10, 20, 30
        // by 40.
        g.fill(new Rectangle(10, 20, 30, 40));
        g.setStroke(new BasicStroke(3f));
        g.translate(100, 50);
        // After translate(100, 50), the line's origin at 0,0 lands at 100,50, and its stroke takes
        // width 3 and the green set earlier.
        g.draw(new Line2D.Double(0, 0, 10, 5));
        // fillRect gives an RMRectShape at 1+100, 2+50, which is 101,52.
        g.fillRect(1, 2, 3, 4);
        g.setPaint(new GradientPaint(0, 0, Color.RED, 10, 0, Color.BLUE));
        // A gradient paint is recorded as an RMGradientFill; the shape at 0,0 lands at x 100 after
        // the translation.
        g.fill(new Rectangle(0, 0, 5, 5));
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 1, Color.MAGENTA.getRGB());
        // The image at 7,8 lands at x 107, and its pixels are copied into the shape.
        g.drawImage(image, 7, 8, null);
        g.setPaint(Color.BLACK);
        g.drawString("Hi", 0, 20);

        List<RMShape> shapes = children();
        RMShape filled = shapes.get(0);
        assertInstanceOf(RMPolygonShape.class, filled);
        assertEquals(new Rectangle(10, 20, 30, 40), new Rectangle((int) filled.getX(), (int) filled.getY(), (int) filled.getWidth(), (int) filled.getHeight()));
        assertEquals(Color.GREEN, filled.getFill().getColor().awt());
        assertTrue(filled.isUseFill());

        RMShape line = shapes.get(1);
        assertInstanceOf(RMLineShape.class, line);
        assertEquals(100, line.getX());
        assertEquals(50, line.getY());
        assertEquals(3f, line.getStroke().getWidth());
        assertEquals(Color.GREEN, line.getStroke().getColor().awt(), "setPaint with a colour sets the colour");
        assertTrue(!line.isUseFill() && line.getFill() == null);

        RMShape rect = shapes.get(2);
        assertInstanceOf(RMRectShape.class, rect);
        assertEquals(101, rect.getX(), "fillRect follows the transform");
        assertEquals(52, rect.getY());

        RMShape gradient = shapes.get(3);
        assertInstanceOf(RMGradientFill.class, gradient.getFill());
        assertEquals(100, gradient.getX(), "filled shapes are placed in device space");

        RMImageShape img = assertInstanceOf(RMImageShape.class, shapes.get(4));
        assertEquals(107, img.getX());
        assertEquals(Color.MAGENTA.getRGB(), img.getImage().getRGB(1, 1));

        assertTrue(shapes.size() > 5, "text is recorded as glyph outlines");
        // Every shape after the first five is a glyph outline filled with the black paint that was
        // current for drawString.
        assertTrue(shapes.subList(5, shapes.size()).stream().allMatch(s -> s instanceof RMPolygonShape && s.getFill().getColor().awt().equals(Color.BLACK)));

        // clear removes every recorded child from root.
        g.clear();
        assertEquals(0, root.getChildCount());
    }

    @Test
    void scaledRectsAndTransformedImagesLandInDeviceSpace() {
        g.translate(100, 50);
        g.scale(2, 2);
        // Translate, then scale by 2: x becomes 100 + 2×10 = 120 and y becomes 50 + 2×10 = 70, and
        // the 5 by 5 size becomes 10 by 10. The check applies the shape's transform to its local
        // bounds.
        g.fillRect(10, 10, 5, 5);
        // The image's own translate(7, 8) is composed with the graphics transform, so its origin
        // maps to 100 + 2×7 = 114 and 50 + 2×8 = 66.
        g.drawImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), AffineTransform.getTranslateInstance(7, 8), null);
        g.drawString("", 0, 0);

        RMShape rect = root.getChild(0);
        assertEquals(new Rectangle2D.Double(120, 70, 10, 10),
            rect.getTransform().createTransformedShape(new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight())).getBounds2D());
        assertEquals(new Point2D.Double(114, 66), root.getChild(1).getTransform().transform(new Point2D.Double(), null));
        assertEquals(2, root.getChildCount(), "empty text draws nothing");
    }

    @Test
    void clipCutsShapesAndOpenPathsAndLeavesInsideShapesWhole() {
        // The clip is set in device space before any transform.
        g.clip(new Rectangle(0, 0, 50, 50));
        g.fill(new Rectangle(10, 10, 10, 10));
        // This rectangle spans 40 to 60 and is cut to the clip's right edge at 50, leaving width
        // 10.
        g.fill(new Rectangle(40, 40, 20, 20));
        java.awt.geom.Path2D.Double open = new java.awt.geom.Path2D.Double();
        open.moveTo(0, 25);
        open.lineTo(100, 25);
        // The stroked line from 0 to 100 is cut to the clip's 50-unit width, within 0.2.
        g.draw(open);
        java.awt.geom.Path2D.Double triangle = new java.awt.geom.Path2D.Double();
        triangle.moveTo(10, 30);
        triangle.lineTo(100, 30);
        triangle.lineTo(10, 45);
        // The triangle path is never closed, but it is filled over its inside, not stroked along
        // its edges.
        g.fill(triangle);
        g.translate(10, 10);
        // Translating after clip moves the user-space view of the clip by -10, -10, while the clip
        // stays fixed in device space.
        assertEquals(new Rectangle(-10, -10, 50, 50), g.getClipBounds(), "the clip stays where it was set");

        List<RMShape> shapes = children();
        assertEquals(10, shapes.get(0).getWidth());
        assertEquals(10, shapes.get(1).getWidth(), 1e-9);
        assertEquals(50, shapes.get(2).getWidth(), 0.2);
        assertTrue(shapes.get(3).getPath().contains(10, 5), "an open path is filled, not outlined");
    }

    @Test
    void unsupportedOperationsAreSkippedAndDrawingGoesOn() {
        g.fillOval(0, 0, 10, 10);
        g.setStroke(new java.awt.Stroke() {
            @Override
            public java.awt.Shape createStrokedShape(java.awt.Shape p) {
                return p;
            }
        });
        g.draw(new Rectangle(0, 0, 5, 5));
        g.fill(new Rectangle(0, 0, 5, 5));

        // Three drawing calls give only two children, so a call that cannot be recorded is dropped
        // without stopping the drawing that follows.
        assertEquals(2, root.getChildCount());
        assertNull(root.getChild(0).getStroke());
        assertTrue(root.getChild(1).isUseFill());
    }
}
