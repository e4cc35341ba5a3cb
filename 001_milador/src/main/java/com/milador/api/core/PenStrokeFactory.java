/*
 * Creates pen strokes behind the PenStroke interface and makes copies that carry over the
 * attributes and every sample.
 */
package com.milador.api.core;

public class PenStrokeFactory {

    private PenStrokeFactory() {
    }

    public static PenStroke create() {
        return new PenStrokeImpl();
    }

	public static PenStroke copy(PenStroke ps) {
		PenStroke pscopy = PenStrokeFactory.create();

		pscopy.setColor(ps.getColor());
		pscopy.setLineWidth(ps.getLineWidth());
		pscopy.setCapCounter(ps.getCapCounter());
		pscopy.setTransactionId(ps.getTransactionId());
		pscopy.setPenId(ps.getPenId());
		pscopy.setTimeDiff(ps.getTimeDiff());
		pscopy.setGridSize(ps.getGridSize());

		// Raw times are copied with computeTime false, and timeDiff is copied separately, so the
		// offset is not applied twice.
		SampleIterator it = ps.getSampleIterator(false);
		while (it.hasNext()) {
			it.next();
			pscopy.addSample(it.getXInt(), it.getXFraction(), it.getYInt(), it.getYFraction(), it.getForce(), it.getTimestamp());
		}
		return pscopy;
	}
}
