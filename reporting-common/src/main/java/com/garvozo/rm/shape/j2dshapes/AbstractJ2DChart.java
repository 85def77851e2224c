/*
 * Chart shapes supply only render; getDisplayedFill calls it on every request to draw into a new
 * image of the shape's size, and returns that image as an untiled image fill. Generation goes
 * through rpgShape, which clones the chart and gives the clone the rows under datasetKey and the
 * first entry of the owner's data stack, setting rpg so render can tell generated output from the
 * designer's. Archiving writes the element under the subclass's archive name together with its
 * datakey.
 */
package com.garvozo.rm.shape.j2dshapes;

import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.ignition.common.util.LoggerEx;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.graphics.RMFill;
import com.garvozo.rm.graphics.RMImageFill;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

/**
 * A legacy chart drawn with Java2D into an image at its size: from the rows of its dataset key
 * once generated, from sample data in the designer.
 */
public abstract class AbstractJ2DChart extends RMShape {

    protected final LoggerEx log = LogUtil.getLogger("reporting." + getClass().getSimpleName());

    private final String archiveName;
    protected String datasetKey = "";
    protected boolean rpg;
    protected List rpgParentData;
    protected Map reportData;

    protected AbstractJ2DChart(String archiveName) {
        this.archiveName = archiveName;
    }

    protected abstract void render(Graphics2D g, int width, int height);

    @Override
    public RMFill getDisplayedFill() {
        int width = (int) getWidth();
        int height = (int) getHeight();
        // Sizes are cut to int, so a width of 0.6 gives 0; an image cannot be made at zero size,
        // so the superclass fill is used instead.
        if (width <= 0 || height <= 0) {
            return super.getDisplayedFill();
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        try {
            render(g, width, height);
        } finally {
            g.dispose();
        }
        RMImageFill fill = new RMImageFill(img);
        fill.setTiled(false);
        return fill;
    }

    // The image is drawn afresh on every paint, so a changed setting only needs a repaint.
    protected void setDirty() {
        repaint();
    }

    public void setReportData(Map reportData) {
        this.reportData = reportData;
    }

    @Override
    protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
        // Cloning leaves the template as it was, with rpg false, so only the copy draws report
        // rows.
        AbstractJ2DChart rpg = (AbstractJ2DChart) clone();
        rpg.rpg = true;
        rpg.rpgParentData = owner.getKeyChainListValue(datasetKey);
        rpg.setReportData((Map) owner.getDataStack().get(0));
        return rpg;
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        // The element takes the subclass's archive name in place of the one the superclass wrote.
        e.setName(archiveName);
        e.add("datakey", datasetKey);
        return e;
    }

    @Override
    public Object fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        // A missing datakey gives an empty key.
        datasetKey = e.getAttributeValue("datakey", "");
        return this;
    }
}
