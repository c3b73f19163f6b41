package brasalor.bioDoer.Kegg;

/**
 * PATHWAY line of a KEGG GENES entry: map id and map name, e.g.
 * "ath00010  Glycolysis / Gluconeogenesis".
 */
public class Pathway {

    /**
     * Both start empty. mapDef stays empty when the line has only an id.
     */
    private String mapId = "";
    private String mapDef = "";

    public String getMapId() {
        return mapId;
    }

    void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMapDef() {
        return mapDef;
    }

    void setMapDef(String mapDef) {
        this.mapDef = mapDef;
    }
}
