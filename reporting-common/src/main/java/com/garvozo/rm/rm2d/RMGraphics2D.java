/*
 * Records Java2D drawing calls as a tree of report shapes rather than pixels, adding each stroked
 * or filled geometry, line, image and glyph run as a child of the root parent shape given to the
 * constructor. General shapes go from draw/fill through createRMShape, which bakes the current
 * transform into the geometry, clips it and turns it into a polygon shape; lines, rectangles from
 * fillRect and images instead keep their own coordinates and receive the transform as position,
 * scale and skew properties. applyFill or applyStroke then copies the current paint or stroke onto
 * the shape before it is appended to the root. The clip is kept in device space, so clip, setClip
 * and getClip convert through the current transform and a later transform change does not move a
 * stored clip.
 */
package com.garvozo.rm.rm2d;

import com.garvozo.rm.base.RMRect;
import com.garvozo.rm.graphics.RMColor;
import com.garvozo.rm.graphics.RMFill;
import com.garvozo.rm.graphics.RMGradientFill;
import com.garvozo.rm.graphics.RMImageData;
import com.garvozo.rm.graphics.RMPath;
import com.garvozo.rm.graphics.RMRadialGradientFill;
import com.garvozo.rm.graphics.RMStroke;
import com.garvozo.rm.shape.RMImageShape;
import com.garvozo.rm.shape.RMLineShape;
import com.garvozo.rm.shape.RMParentShape;
import com.garvozo.rm.shape.RMPolygonShape;
import com.garvozo.rm.shape.RMRectShape;
import com.garvozo.rm.shape.RMShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

public class RMGraphics2D extends AbstractGraphics2D {

    /**
     * Receives every produced shape in drawing order; clear is the only method here that removes
     * them.
     */
    private final RMParentShape rootShape;
    /**
     * Held already mapped through the transform current when it was set; null means nothing is
     * clipped.
     */
    private Shape clip;

    public RMGraphics2D(RMParentShape root) {
        this.rootShape = root;
    }

    /**
     * Removes only the recorded shapes; the clip, transform, paint and stroke stay as they are.
     */
    public void clear() {
        rootShape.removeChildren();
    }


    @Override
    public void draw(Shape s) {
        drawInternal(s, false);
    }

    /**
     * createRMShape yields null for shape types that are neither in isDefined nor Line2D, and the
     * overload below then adds nothing.
     */
    private void drawInternal(Shape s, boolean isFill) {
        drawInternal(createRMShape(s, isFill), isFill);
    }

    private void drawInternal(RMShape shape, boolean isFill) {
        if (shape == null) {
            return;
        }
        // A fill sets useFill true with the current paint, while a draw gets the current stroke
        // and sets useFill false, so the same geometry renders differently depending on which
        // entry point was used.
        if (isFill) {
            applyFill(shape);
        }
        else {
            applyStroke(shape);
        }
        addToRootShape(shape);
    }

    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        // The given transform is added to the current one only for this call, and the previous
        // transform is always restored afterwards.
        AffineTransform currentTransform = getTransform();
        if (xform != null) {
            transform(xform);
        }
        // Position comes only from the combined transform, which drawImageInternal reads through
        // applyTransform, so the image is placed at the origin here.
        boolean result = drawImage(img, 0, 0, obs);
        setTransform(currentTransform);
        return result;
    }

    @Override
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        BufferedImage image = img;
        if (op != null) {
            // With a null destination the op allocates a new filtered image, and the caller's
            // image is left as the source.
            image = op.filter(img, null);
        }
        // A pure translation matrix, so x=5, y=7 places the image's top-left corner at (5,7) in
        // user space before the current transform applies.
        drawImage(image, new AffineTransform(1f, 0f, 0f, 1f, x, y), null);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        if (img == null) {
            return true;
        }
        // Image.getWidth returns a negative value while the size is still unknown, and the call
        // then reports false and records nothing.
        int w = img.getWidth(observer);
        if (w < 0) {
            return false;
        }
        int h = img.getHeight(observer);
        if (h < 0) {
            return false;
        }
        return drawImage(img, x, y, w, h, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        if (img == null) {
            return true;
        }
        return drawImageInternal(img, x, y, width, height, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        // Overloads with a background color are not converted; each hands a tag naming the
        // overload to throwException and returns false if that call returns.
        throwException("drawImage-5");
        return false;
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        throwException("drawImage-6");
        return false;
    }

    @Override
    public boolean drawImage(
        Image img,
        int dx1,
        int dy1,
        int dx2,
        int dy2,
        int sx1,
        int sy1,
        int sx2,
        int sy2,
        ImageObserver observer
    ) {
        // The source rectangle is scaled into a new w×h ARGB image; for example dx1=10, dx2=50
        // gives w=40, and a zero or negative size makes the BufferedImage constructor throw
        // IllegalArgumentException.
        int w = dx2 - dx1;
        int h = dy2 - dy1;
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.drawImage(img, 0, 0, w, h, sx1, sy1, sx2, sy2, null);
        g2.dispose();
        // The cropped copy is then drawn as a whole image at (dx1,dy1), taking the same path as
        // any other drawImage.
        return drawImage(bufferedImage, dx1, dy1, null);
    }

    @Override
    public boolean drawImage(
        Image img,
        int dx1,
        int dy1,
        int dx2,
        int dy2,
        int sx1,
        int sy1,
        int sx2,
        int sy2,
        Color bgcolor,
        ImageObserver observer
    ) {
        throwException("drawImage-8");
        return false;
    }


    private boolean drawImageInternal(Image img, int x, int y, int width, int height, ImageObserver observer) {
        // Asking with -1,-1 checks the unscaled image; only when ALLBITS is set is the image fully
        // loaded, otherwise false is returned and no shape is added.
        int state = Toolkit.getDefaultToolkit().checkImage(img, -1, -1, observer);

        if ((state & ImageObserver.ALLBITS) == 0) {
            return false;
        }

        // The lambda captures img and renders it into a fresh buffer only when the supplier is
        // called, so the image shape holds no pixel copy until then.
        Supplier<BufferedImage> supplier = (RMImageData.ImageSupplier) () -> createBufferedImage(img);
        RMImageShape shape = new RMImageShape(supplier);

        shape.setX(x);
        shape.setY(y);
        shape.setWidth(width);
        shape.setHeight(height);

        // Width and height stay in user units while x/y are mapped and scale/skew are copied, so a
        // scaled transform is carried by shape properties, not by the size.
        applyTransform(shape);
        addToRootShape(shape);
        return true;
    }

    private static BufferedImage createBufferedImage(Image img) {
        // Uses a null observer, so the image's width and height must already be known, which the
        // ALLBITS check before the supplier is built establishes.
        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bimage.createGraphics();
        g2.drawImage(img, 0, 0, null);
        g2.dispose();
        return bimage;
    }

    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        throwException("drawRenderedImage");
    }

    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        throwException("drawRenderableImage");
    }

    @Override
    public void drawString(String text, float x, float y) {
        // Empty text draws nothing; attributes can't be added to it.
        if (text.isEmpty()) {
            return;
        }
        // Carrying the current font's attributes makes the TextLayout below measure and shape the
        // text with that font.
        AttributedString attributedString = new AttributedString(text, getFont().getAttributes());
        drawString(attributedString.getIterator(), x, y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float)x, (float)y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        // The layout renders through this object, so the glyphs arrive as shapes via its own
        // drawing methods instead of as text.
        TextLayout layout = new TextLayout(iterator, getFontRenderContext());
        layout.draw(this, x, y);
    }

    @Override
    public void fill(Shape s) {
        drawInternal(s, true);
    }

    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return false;
    }

    @Override
    public Graphics create() {
        return null;
    }


    @Override
    public void setPaintMode() {
        throwException("setPaintMode");
    }

    @Override
    public void setXORMode(Color c1) {
        throwException("setXORMode");
    }

    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        throwException("copyArea");
    }


    @Override
    public void clearRect(int x, int y, int width, int height) {
        throwException("clearRect");
    }


    @Override
    public void fillRect(int x, int y, int width, int height) {
        // Built directly as a rectangle shape with the transform applied as properties; unlike
        // fill(Shape), it does not pass through createShape, so the clip is not consulted.
        RMRectShape rect = new RMRectShape();
        rect.setXY(x, y);
        rect.setWidth(width);
        rect.setHeight(height);
        applyTransform(rect);
        drawInternal(rect, true);
    }


    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        throwException("drawRoundRect");
    }


    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        throwException("fillRoundRect");
    }


    @Override
    public void drawOval(int x, int y, int width, int height) {
        throwException("drawOval");
    }


    @Override
    public void fillOval(int x, int y, int width, int height) {
        throwException("fillOval");
    }


    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throwException("drawArc");
    }


    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throwException("fillArc");
    }


    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        throwException("drawPolyLine");
    }


    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        throwException("drawPolygon");
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        throwException("fillPolygon");
    }

    private void applyFill(RMShape shape) {
        shape.setFill(createFill());
        shape.setUseFill(true);
    }

    private void applyStroke(RMShape shape) {
        shape.setStroke(createStroke());
        shape.setUseFill(false);
    }

    private RMStroke createStroke() {
        // Only a BasicStroke is translated; its width, cap, join and dash settings are copied
        // one-to-one onto the report stroke with the current color.
        if (getStroke() instanceof BasicStroke) {
            BasicStroke basicStroke = (BasicStroke)getStroke();
            float width = basicStroke.getLineWidth();
            RMStroke stroke = new RMStroke(createColor(), width);
            stroke.setCap(basicStroke.getEndCap());
            stroke.setJoin(basicStroke.getLineJoin());
            stroke.setDashArray(basicStroke.getDashArray());
            stroke.setDashPhase(basicStroke.getDashPhase());
            return stroke;
        }
        else {
            // Any other stroke type is reported to throwException with its string form, and null
            // is returned if that call returns.
            throwException(" " + getStroke());
        }
        return null;
    }

    private RMFill createFill() {
        // The color is computed up front but only used for the plain fill; gradient paints carry
        // their own colors.
        RMColor color = createColor();
        // The radial check comes first, then the two linear gradient classes; any other paint,
        // including a plain Color or a texture, falls back to a solid fill in the current color.
        if (getPaint() instanceof RadialGradientPaint) {
            RadialGradientPaint gradient = (RadialGradientPaint)getPaint();
            return new RMRadialGradientFill(gradient);
        }
        else if (getPaint() instanceof GradientPaint) {
            GradientPaint gradient = (GradientPaint)getPaint();
            return new RMGradientFill(gradient);
        }
        else if (getPaint() instanceof LinearGradientPaint) {
            LinearGradientPaint gradient = (LinearGradientPaint)getPaint();
            return new RMGradientFill(gradient);
        }
        return new RMFill(color);
    }


    private RMColor createColor() {
        return new RMColor(getColor());
    }

    /**
     * A Line2D is not in isDefined, so it skips createShape and therefore skips clipping, becoming
     * a line shape whose transform is applied as properties.
     */
    private RMShape createRMShape(Shape s, boolean isFill) {
        if (isDefined(s)) {
            return createShape(s, isFill);
        }
        else if (s instanceof Line2D) {
            return createLine((Line2D)s);
        }
        return null;
    }

    private RMShape createLine(Line2D line) {
        RMLineShape lineShape = new RMLineShape(line.getX1(), line.getY1(), line.getX2(), line.getY2());
        applyTransform(lineShape);
        return lineShape;
    }

    /**
     * Lists the shape types sent through createShape, where the transformed and clipped result is
     * later cast to Path2D.
     */
    private boolean isDefined(Shape s) {
        if (s instanceof Rectangle2D) {
            return true;
        }
        else if (s instanceof RoundRectangle2D) {
            return true;
        }
        else if (s instanceof Arc2D) {
            return true;
        }
        else if (s instanceof Polygon) {
            return true;
        }
        else if (s instanceof Area) {
            return true;
        }
        else if (s instanceof Ellipse2D) {
            return true;
        }
        else if (s instanceof QuadCurve2D) {
            return true;
        }
        else if (s instanceof CubicCurve2D) {
            return true;
        }
        else {
            return s instanceof Path2D;
        }
    }


    protected RMShape createShape(Shape shape, boolean isFill) {
        // The transform is baked into the geometry here, so polygon shapes get no separate scale
        // or skew properties.
        AffineTransform transform = getTransform();
        shape = transform.createTransformedShape(shape);

        if (shape == null) {
            return null;
        }

        // Clipping happens after transforming because the stored clip is also in device space.
        shape = applyClip(shape, isFill);

        return createPolygon((Path2D)shape);
    }

    private RMPolygonShape createPolygon(Path2D path) {
        RMPath rmPath = new RMPath(path);
        rmPath.setWindingRule(getWindingRule(path.getWindingRule()));
        return createPolygon(rmPath);
    }

    private RMPolygonShape createPolygon(RMPath rmPath) {
        RMPolygonShape shape = new RMPolygonShape(rmPath);
        // The shape's frame is the path's bounding box; a path spanning (10,20) to (40,60) gives
        // x=10, y=20, width=30, height=40.
        RMRect bounds = rmPath.getBounds2D();
        shape.setX(bounds.getX());
        shape.setY(bounds.getY());
        shape.setWidth(bounds.getWidth());
        shape.setHeight(bounds.getHeight());
        return shape;
    }

    /**
     * Even-odd maps to 1 and non-zero to 0; any other value trips the assertion when assertions
     * are enabled and otherwise falls back to 0.
     */
    private byte getWindingRule(int windingRule) {
        byte r;
        switch (windingRule) {
            case PathIterator.WIND_EVEN_ODD:
                r = 1;
                break;
            case PathIterator.WIND_NON_ZERO:
                r = 0;
                break;
            default:
                assert (false) : "Undefined winding rule";
                r = 0;
                break;
        }
        return r;
    }


    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        // The outline is already positioned at (x,y), so each glyph run is recorded as a filled
        // path in the current paint and clipped like any other fill.
        fill(g.getOutline(x, y));
    }


    private void addToRootShape(RMShape shape) {
        rootShape.addChild(shape);
    }


    @Override
    public Rectangle getClipBounds() {
        // Bounds are returned in user space because getClip undoes the current transform; no clip
        // gives null.
        Shape c = getClip();
        if (c == null) {
            return null;
        }
        else {
            return c.getBounds();
        }
    }


    @Override
    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle(x, y, width, height));
    }


    @Override
    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle(x, y, width, height));
    }


    @Override
    public Shape getClip() {
        try {
            AffineTransform transform = getTransform();
            // Maps the device-space clip back through the inverse transform; with a scale of 2, a
            // stored clip spanning 0..200 comes back as 0..100, and a non-invertible transform
            // such as a zero scale yields null.
            return transform.createInverse().createTransformedShape(clip);
        }
        catch (NoninvertibleTransformException e) {
            return null;
        }
    }


    @Override
    public void setClip(Shape clip) {
        if (clip != null) {
            AffineTransform transform = getTransform();
            // Converting now fixes the clip in device space, so later transform changes leave the
            // clipped region where it was.
            this.clip = transform.createTransformedShape(clip);
        }
        else {
            this.clip = null;
        }
    }


    @Override
    public void clip(Shape shape) {
        // The new shape is first brought into device space so it can be intersected with the
        // stored clip.
        if (shape != null) {
            AffineTransform transform = getTransform();
            shape = transform.createTransformedShape(shape);
        }

        // The intersection goes through Area and is stored as a Path2D.Double; when either side is
        // null the new shape simply replaces the clip, so clip(null) clears it.
        if (clip != null && shape != null) {
            Area clipArea = new Area(clip);
            clipArea.intersect(new Area(shape));
            clip = new Path2D.Double(clipArea);
        }
        else {
            clip = shape;
        }
    }


    private Shape applyClip(@Nonnull Shape shape, boolean isFill) {

        // Without a clip the transformed shape is used unchanged, including its open subpaths.
        if (clip == null) {
            return shape;
        }

        // Handle simple case
        if (clip.getBounds2D().contains(shape.getBounds2D())) {
            return shape;
        }

        // In this case, we'll need to work with the stroked shape instead for
        // paths that are open and drawn; a fill closes them as the Area does
        if (!isFill && canHaveOpenPaths(shape) && hasOpenPaths(shape)) {
            // An Area closes every open subpath, so a drawn line or open curve would become a
            // filled region or vanish; stroking it to a 0.1-wide round-capped outline first keeps
            // the clipped result as a thin trace of the original path.
            shape = (new BasicStroke(0.1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f)).createStrokedShape(shape);
        }

        // Area intersection keeps only the overlap; a shape over 50..150 under a clip over 0..100
        // comes back covering 50..100, as a GeneralPath so the later Path2D cast holds.
        Area newClip = new Area(clip);
        Area newShape = new Area(shape);
        newShape.intersect(newClip);

        return new GeneralPath(newShape);
    }

    /**
     * Copies shear and scale onto the shape's own properties and maps x/y through the whole
     * transform. Identity transforms leave the shape as built.
     */
    private void applyTransform(RMShape shape) {
        // With a translate(10,5) then scale(2) transform, a shape at (3,4) moves to (16,13) and
        // gets scale 2,2 and the transform's shear as its skew.
        if (!getTransform().isIdentity()) {
            AffineTransform transform = getTransform();
            shape.setSkewXY(transform.getShearX(), transform.getShearY());
            shape.setScaleXY(transform.getScaleX(), transform.getScaleY());
            Point2D origin = transform.transform(new Point2D.Double(shape.getX(), shape.getY()), null);
            shape.setXY(origin.getX(), origin.getY());
        }
    }

    /**
     * Only Path2D instances are scanned, so every other shape type is treated as closed and is not
     * stroked before clipping.
     */
    private static boolean canHaveOpenPaths(Shape shape) {
        return shape instanceof Path2D;
    }

    // Returns true if any subpath ends away from its start point without being closed
    private static boolean hasOpenPaths(Shape shape) {

        // A null transform walks the raw coordinates; six slots hold the largest segment, a
        // cubic's two control points plus its end point.
        PathIterator it = shape.getPathIterator(null);
        double[] coords = new double[6];

        double sx = 0; // current subpath's start x coordinate
        double sy = 0; // current subpath's start y coordinate
        double lx = 0; // last x coordinate
        double ly = 0; // last y coordinate

        boolean inSubpath = false;
        boolean hasOpenPath = false;

        while (!it.isDone()) {
            int seg = it.currentSegment(coords);
            switch (seg) {
                case PathIterator.SEG_MOVETO:
                    // On a new moveTo, the previous subpath counts as open only if it was never
                    // closed and its last point differs from its start; moveTo(0,0) lineTo(10,0)
                    // moveTo(5,5) marks it open.
                    if (inSubpath) {
                        if (lx != sx || ly != sy) {
                            hasOpenPath = true;
                        }
                    }
                    sx = lx = coords[0];
                    sy = ly = coords[1];
                    inSubpath = true;
                    break;
                case PathIterator.SEG_LINETO:
                    lx = coords[0];
                    ly = coords[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    lx = coords[2];
                    ly = coords[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    lx = coords[4];
                    ly = coords[5];
                    break;
                case PathIterator.SEG_CLOSE:
                    // After a close the next moveTo skips the open check, and a subpath that
                    // returns exactly to its start without a close also counts as closed.
                    inSubpath = false;
                    break;
            }
            it.next();
        }
        // check for an open path
        if (inSubpath) {
            if (lx != sx || ly != sy) {
                hasOpenPath = true;
            }
        }

        return hasOpenPath;
    }

    /**
     * Leaves the root shape and every recorded child in place.
     */
    @Override
    public void dispose() {


    }
}
