package com.garvozo.rm.shape.rm2dshapes;

/**
 * What a writer asks of an {@link AbstractRM2DShape}: vector or raster output, the dpi (a scale
 * factor: 2 gives twice the shape's size in pixels) of raster images, and whether vector output is
 * given as an image of the vector shapes.
 */
public class RenderContext {

    public enum RenderOption {
        VECTOR_ALWAYS,
        RASTER_ALWAYS,
        // vector unless the shape's UseRaster is set
        VECTOR_IF_ENABLED
    }

    /**
     * The designer's: each shape's UseRaster decides, at the shape's own size.
     */
    public static final RenderContext DEFAULT_DESIGN = new RenderContext(RenderOption.VECTOR_IF_ENABLED, 1.0, false);

    private final RenderOption renderOption;
    private final double dpi;
    private final boolean useImageForVector;

    public RenderContext(RenderOption renderOption, double dpi, boolean useImageForVector) {
        this.renderOption = renderOption;
        this.dpi = dpi;
        this.useImageForVector = useImageForVector;
    }

    public RenderOption getRenderOption() {
        return renderOption;
    }

    public double getDpi() {
        return dpi;
    }

    public boolean useImageForVector() {
        return useImageForVector;
    }
}
