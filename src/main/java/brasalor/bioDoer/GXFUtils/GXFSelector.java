package brasalor.bioDoer.GXFUtils;

/**
 * Holds no members.
 */
public class GXFSelector {

}
