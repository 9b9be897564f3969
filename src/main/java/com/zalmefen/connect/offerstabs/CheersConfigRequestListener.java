package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelCheersConfigApiResponce;
import com.zalmefen.connect.models.ModelCheersRule;
import com.zalmefen.connect.models.ModelDeliveryRule;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;

/**
 * Keeps the cheers and delivery rules of ApiRequests.loadCheersConfig in place of the stored ones,
 * for the empty cheers and delivery tabs of AllOffersFragment. A list the answer lacks stays as it was.
 */
public final class CheersConfigRequestListener extends RequestListener {

    @Override
    public void requestCompleted(Object response) {
        ModelCheersConfigApiResponce.CheersRules rules = ((ModelCheersConfigApiResponce) response).getData();
        if (rules == null) {
            return;
        }
        EntertainerDatabaseHandler.init(AppClass.getAppContext());
        if (rules.getCheers_rules() != null) {
            EntertainerDatabaseHandler.clearTable(ModelCheersRule.class);
            EntertainerDatabaseHandler.saveAllOrUpdateBatch(new ArrayList<Object>(rules.getCheers_rules()), ModelCheersRule.class);
        }
        if (rules.getDelivery_rules() != null) {
            EntertainerDatabaseHandler.clearTable(ModelDeliveryRule.class);
            EntertainerDatabaseHandler.saveAllOrUpdateBatch(new ArrayList<Object>(rules.getDelivery_rules()), ModelDeliveryRule.class);
        }
    }
}
