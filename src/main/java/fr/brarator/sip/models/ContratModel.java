package fr.brarator.sip.models;

/**
 * One of the tenant's contracts; the spinner shows its label.
 */
public class ContratModel {

    private final String id;
    private final String libelle;

    public ContratModel(String id, String libelle) {
        this.id = id;
        this.libelle = libelle;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return libelle;
    }
}
