/*
 * An id and label pair; BraratorLocataireManager keeps the app-wide list of these, which is empty
 * until set.
 */
package fr.brarator.sip.models;

/**
 * A type of employment contract, with its label.
 */
public class TypeEmployementContractModel {

    private final String id;
    private final String libelle;

    public TypeEmployementContractModel(String id, String libelle) {
        this.id = id;
        this.libelle = libelle;
    }

    public String getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }
}
