package fr.brarator.sip.models;

/**
 * One housing or parking entry of a lease.
 */
public class BailModel {

    private final String libelle;

    public BailModel(String libelle) {
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }
}
