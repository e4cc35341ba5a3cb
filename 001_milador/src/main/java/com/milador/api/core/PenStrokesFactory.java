/*
 * Creates stroke collections and copies them, duplicating each contained stroke through
 * PenStrokeFactory.copy so the copy shares no stroke objects.
 */
package com.milador.api.core;

import java.util.Iterator;

public class PenStrokesFactory {

    private PenStrokesFactory() {
    }

    public static PenStrokes create() {
        return new PenStrokesImpl();
    }
    
	public static PenStrokes copy(PenStrokes pss) {
		PenStrokes pssc = PenStrokesFactory.create();
		pssc.setNonDefaultColor(pss.isNonDefaultColor());
		pssc.setMultiWidth(pss.isMultiWidth());
		pssc.setStrokeTransactionId(pss.getStrokeTransactionId());
		pssc.setStrokePenId(pss.getStrokePenId());
		pssc.setStrokeTimeDiff(pss.getStrokeTimeDiff());

		Iterator it = pss.getIterator();
		while (it.hasNext()) {
			// Strokes are added in the source iterator's order, after the collection flags and ids
			// have been set.
			pssc.addPenStroke(PenStrokeFactory.copy((PenStroke)it.next()));
		}
		return pssc;
	}
}
