package com.garvozo.reporting.common.resource;

import com.garvozo.rm.shape.RMDocument;

/**
 * A report's page layout, held as a document.
 */
public class PageTemplate {
    private final RMDocument document;

    public PageTemplate(RMDocument document) {
        this.document = document;
    }

    public RMDocument getDocument() {
        return document;
    }
}
