/*
 * Holds the tenant's contracts; BraratorLocataireManager's contractPosition is an index into this
 * list.
 */
package fr.brarator.sip.models;

import java.util.List;

/**
 * The signed-in tenant.
 */
public class LocataireModel {

    private final List<ContratModel> contrats;

    public LocataireModel(List<ContratModel> contrats) {
        this.contrats = contrats;
    }

    public List<ContratModel> getContrats() {
        return contrats;
    }
}
