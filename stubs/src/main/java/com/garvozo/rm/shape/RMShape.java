// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.graphics.RMFill;
import com.garvozo.rm.graphics.RMStroke;
import com.garvozo.snap.ui.Binding;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A shape: bounds in its parent's space, skew and scale about its origin, fill, stroke and the
 * bindings of its properties to report data keys.
 */
public class RMShape implements Cloneable {
    private double x;
    private double y;
    private double width;
    private double height;
    private double skewX;
    private double skewY;
    private double scaleX = 1;
    private double scaleY = 1;
    private RMFill fill;
    private RMStroke stroke;
    private boolean useFill = true;
    private List<Binding> bindings = new ArrayList<>();
    private List<PropertyChangeListener> listeners = new ArrayList<>();

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setXY(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSkewXY(double skewX, double skewY) {
        this.skewX = skewX;
        this.skewY = skewY;
    }

    public void setScaleXY(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Maps the shape's own space into its parent's: scale and skew, then the move to x, y.
     */
    public AffineTransform getTransform() {
        return new AffineTransform(scaleX, skewY, skewX, scaleY, x, y);
    }

    /**
     * The outline in the shape's own space.
     */
    public Shape getPath() {
        return new Rectangle2D.Double(0, 0, width, height);
    }

    public RMFill getFill() {
        return fill;
    }

    public void setFill(RMFill fill) {
        this.fill = fill;
    }

    /**
     * The fill the shape is painted with.
     */
    public RMFill getDisplayedFill() {
        return fill;
    }

    public RMStroke getStroke() {
        return stroke;
    }

    public void setStroke(RMStroke stroke) {
        this.stroke = stroke;
    }

    public boolean isUseFill() {
        return useFill;
    }

    public void setUseFill(boolean useFill) {
        this.useFill = useFill;
    }

    public void addBinding(Binding binding) {
        bindings.add(binding);
    }

    public int getBindingCount() {
        return bindings.size();
    }

    public Binding getBinding(int index) {
        return bindings.get(index);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells the listeners of a changed value; index is -1 for a property that is not indexed.
     */
    protected void firePropertyChange(String name, Object oldValue, Object newValue, int index) {
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(new IndexedPropertyChangeEvent(this, name, oldValue, newValue, index));
        }
    }

    /**
     * Asks the view showing the shape to paint it again; no view shows shapes here.
     */
    public void repaint() {
    }

    /**
     * A copy with its own bindings and no listeners.
     */
    @Override
    public RMShape clone() {
        try {
            RMShape clone = (RMShape) super.clone();
            clone.bindings = new ArrayList<>(bindings);
            clone.listeners = new ArrayList<>();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The report's copy of this shape, made with the owner's data; this plain shape is copied as is.
     */
    protected RMShape rpgShape(ReportOwner owner, RMShape parent) {
        return clone();
    }

    /**
     * Writes the bounds and a "binding" element per binding.
     */
    public RXElement toXML(RXArchiver archiver) {
        RXElement e = new RXElement("shape");
        e.add("x", x);
        e.add("y", y);
        e.add("width", width);
        e.add("height", height);
        for (Binding binding : bindings) {
            RXElement b = new RXElement("binding");
            b.add("aspect", binding.getPropertyName());
            b.add("key", binding.getKey());
            e.addElement(b);
        }
        return e;
    }

    /**
     * Reads what toXML writes and returns this shape.
     */
    public Object fromXML(RXArchiver archiver, RXElement e) {
        setXY(e.getAttributeDoubleValue("x", 0), e.getAttributeDoubleValue("y", 0));
        width = e.getAttributeDoubleValue("width", 0);
        height = e.getAttributeDoubleValue("height", 0);
        bindings.clear();
        for (RXElement b : e.getElements("binding")) {
            addBinding(new Binding(b.getAttributeValue("aspect", null), b.getAttributeValue("key", null)));
        }
        return this;
    }
}
