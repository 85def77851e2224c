/*
 * Tests the barcode shape by painting it into an image and reading the code back with the ZXing
 * reader. The cases are a value bound from report data, a legacy archived element read through the
 * archiver, and a value the chosen format cannot encode. decode paints any shape onto a white
 * image with a margin and returns the decoded text, and each case generates its shape through a
 * ReportOwner first.
 */
package com.garvozo.rm.shape.rm2dshapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvozo.reporting.common.ReportingModule;
import com.garvozo.rm.archiver.RMArchiver;
import com.garvozo.rm.archiver.RXElement;
import com.garvozo.rm.shape.RMShape;
import com.garvozo.rm.shape.RMShapePainterJ2D;
import com.garvozo.rm.shape.ReportOwner;
import com.garvozo.rm.shape.j2dshapes.Warnings;
import com.garvozo.snap.ui.Binding;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RMBarcodeTest {

    @Test
    void drawsTheBarcodeOfItsBoundValue() throws Exception {
        RMBarcode barcode = new RMBarcode();
        barcode.setWidth(300);
        barcode.setHeight(80);
        barcode.addBinding(new Binding("value", "serial"));
        // The owner resolves the value binding against its data map, giving RPT-0042; vector
        // shapes are then generated on that copy before it is painted.
        AbstractRM2DShape rpg = (AbstractRM2DShape) new ReportOwner(Map.of("serial", "RPT-0042")).generateShape(barcode);
        rpg.generateVectorShapes();
        assertEquals("RPT-0042", decode(rpg));
    }

    @Test
    void legacyBarcodeIsDrawnAsItsRMBarcode() throws Exception {
        // Custom shapes are registered first so the archiver can map the legacy element name to a
        // shape class; the read shape is then generated with empty data before decoding.
        ReportingModule.registerCustomShapes();
        RXElement e = new RXElement("ignition-barcode");
        e.add("width", 120.0);
        e.add("height", 120.0);
        e.add("value", "LOT 7");
        e.add("format", "QR_CODE");
        RMShape read = (RMShape) new RMArchiver().fromXML(e);
        assertEquals("LOT 7", decode(new ReportOwner(Map.of()).generateShape(read)));
    }

    @Test
    void aValueTheFormatCannotEncodeIsLoggedAndDrawsNothing() {
        try (Warnings warnings = new Warnings()) {
            RMBarcode barcode = new RMBarcode();
            barcode.setWidth(100);
            barcode.setHeight(50);
            // EAN-13 encodes digits only, so ABC fails; the shape then has no children, and the
            // warning quotes the value.
            barcode.setFormat("EAN_13");
            barcode.setValue("ABC");
            assertEquals(0, barcode.getChildCount());
            assertTrue(warnings.contain("\"ABC\""), warnings.messages.toString());
        }
    }

    private static String decode(RMShape shape) throws Exception {
        // The image is 40 pixels larger each way, and the translate by 20 leaves a 20-pixel border
        // on every side; a 300 by 80 barcode gives a 340 by 120 image.
        int w = (int) shape.getWidth() + 40;
        int h = (int) shape.getHeight() + 40;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        // A white margin around the code, as readers expect.
        g.translate(20, 20);
        new RMShapePainterJ2D(g).paintShape(shape);
        g.dispose();
        // The reader takes the pixels as packed RGB ints, w per row, and the binarizer turns them
        // into black and white before decoding.
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
