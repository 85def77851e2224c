/*
 * Draws the shape's value as a ZXing barcode stretched to fill the shape. For a report, rpgShape
 * clones the designed shape, marks the copy generated, gives it the first data-stack entry and
 * applies the bindings. A bound Value therefore changes the copy only. render encodes again on
 * every call and fills one black rectangle per run of dark modules in each matrix row. Value and
 * format are archived as attributes.
 */
package com.garvozo.rm.shape.rm2dshapes;

import com.garvozo.reporting.common.api.shape.InitialSize;
import com.garvozo.reporting.common.api.shape.KeyBase;
import com.garvozo.reporting.common.api.shape.NonKeyMappable;
import com.garvozo.reporting.common.api.shape.ShapeMeta;
import com.garvozo.reporting.common.api.shape.ShapeProperty;
import com.garvozo.rm.archiver.RXArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.ReportOwner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * The barcode of its value in a ZXing format (e.g. CODE_128, QR_CODE), drawn bar by bar to fill
 * the shape; the value usually comes from a property binding.
 */
@KeyBase("reporting.Shapes.RMBarcode")
@ShapeMeta(category = "reporting.Category.Shapes", iconPath = "RMBarcode")
@InitialSize(width = 200, height = 60)
public class RMBarcode extends RMScriptableChart {

    /**
     * Written by toXML as the element name. The registration test also reads "ignition-barcode"
     * into this class.
     */
    public static final String ARCHIVE_NAME = "ignition-rm-barcode";

    private static final String DEFAULT_VALUE = "123456789";

    private String value = DEFAULT_VALUE;
    /**
     * Kept as the enum constant's name so it archives as text. render turns it back with
     * BarcodeFormat.valueOf, so a name that matches no constant draws nothing.
     */
    private String format = BarcodeFormat.CODE_128.name();

    @Override
    protected RMShape rpgShape(ReportOwner owner, RMShape aParent) {
        RMBarcode rpg = (RMBarcode) clone();
        rpg.setIsRpg(true);
        // Raw cast of the first data-stack entry. It becomes the report data a configureChart
        // script receives.
        rpg.setReportData((Map) owner.getDataStack().get(0));
        // Bindings run on the clone, after it is made, so bound values land on the copy and the
        // designed shape keeps its own.
        rpgBindings(owner, rpg);
        return rpg;
    }

    @Override
    protected void render(Graphics2D g, int width, int height) {
        BitMatrix matrix;
        try {
            // No quiet zone: the shape's bounds are the barcode's.
            matrix = new MultiFormatWriter().encode(value, BarcodeFormat.valueOf(format), 0, 0,
                Map.of(EncodeHintType.MARGIN, 0));
        } catch (WriterException | IllegalArgumentException e) {
            // A value the format cannot encode, or an unknown format, draws nothing.
            logger.warnf("Cannot encode \"%s\" as %s", value, format, e);
            return;
        }
        // Pixels per module on each axis. For example, a 200-pixel width over a 100-module matrix
        // gives w = 2.0. A matrix with a single row gets h equal to the full height, so each bar
        // spans the shape.
        double w = (double) width / matrix.getWidth();
        double h = (double) height / matrix.getHeight();
        g.setColor(Color.BLACK);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // One rectangle per run of dark modules.
                    int start = x;
                    // Moves x to the last dark module of the run, so the outer x++ steps past it.
                    // With w = 2.0, a run from module 10 to 12 fills from 20.0 with width 6.0.
                    while (x + 1 < matrix.getWidth() && matrix.get(x + 1, y))
                        x++;
                    g.fill(new Rectangle2D.Double(start * w, y * h, (x - start + 1) * w, h));
                }
            }
        }
    }

    // The value comes from a binding, not from a list of rows.
    @Override
    public String getDatasetKey() {
        return "";
    }

    @ShapeProperty(value = "Value")
    public void setValue(String value) {
        this.value = value;
        setDirty();
    }

    @ShapeProperty(value = "Format")
    @NonKeyMappable
    public void setFormat(String format) {
        this.format = format;
        setDirty();
    }

    @Override
    public RXElement toXML(RXArchiver anArchiver) {
        RXElement e = super.toXML(anArchiver);
        e.setName(ARCHIVE_NAME);
        e.add("value", value);
        e.add("format", format);
        return e;
    }

    @Override
    public RMShape fromXML(RXArchiver anArchiver, RXElement e) {
        super.fromXML(anArchiver, e);
        // Missing attributes reset to "123456789" and CODE_128, not to the current values.
        value = e.getAttributeValue("value", DEFAULT_VALUE);
        format = e.getAttributeValue("format", BarcodeFormat.CODE_128.name());
        return this;
    }
}
