package jjplot2;

import QuataRel.Setting.GeomScalar;

/**
 * A plot of the JJplot2 engine: elements placed in data coordinates through its scalar.
 */
public class JJplot2 {

    /**
     * Subclasses change its range and size in place and never replace it.
     */
    protected GeomScalar scalar = new GeomScalar(0, 1, 0, 1, 600, 600);

    public GeomScalar getScalar() {
        return scalar;
    }
}
