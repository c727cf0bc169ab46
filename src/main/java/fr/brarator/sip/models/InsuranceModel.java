package fr.brarator.sip.models;

/**
 * The insurance of a lease, which names the contract the lease belongs to.
 */
public class InsuranceModel {

    private final String IDCONTRAT;

    public InsuranceModel(String IDCONTRAT) {
        this.IDCONTRAT = IDCONTRAT;
    }

    public String getIDCONTRAT() {
        return IDCONTRAT;
    }
}
