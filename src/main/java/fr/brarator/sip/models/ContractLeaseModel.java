/*
 * Holds a lease's insurance and its two entry lists as given, without copying them;
 * LogementFragment reads one list or the other and copes with a null list.
 */
package fr.brarator.sip.models;

import java.util.List;

/**
 * A lease: its insurance and its housing and parking entries.
 */
public class ContractLeaseModel {

    /**
     * Its IDCONTRAT names the contract this lease belongs to.
     */
    private final InsuranceModel insurance;
    private final List<BailModel> logementBailList;
    private final List<BailModel> stationnementBailList;

    public ContractLeaseModel(InsuranceModel insurance, List<BailModel> logementBailList,
                              List<BailModel> stationnementBailList) {
        this.insurance = insurance;
        this.logementBailList = logementBailList;
        this.stationnementBailList = stationnementBailList;
    }

    public InsuranceModel getInsurance() {
        return insurance;
    }

    public List<BailModel> getLogementBailList() {
        return logementBailList;
    }

    public List<BailModel> getStationnementBailList() {
        return stationnementBailList;
    }
}
