/*
 * Abstract base for stored model records: each subclass names its entity and returns its own
 * ORMLite data-access object, while filling from JSON does nothing unless overridden.
 */
package com.quarovel.sydatia.model.data;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModelObject {

    public abstract String getEntityName();

    public void fillDataFromJson(JSONObject jsonObject) throws JSONException{

    }

    public abstract <T extends BaseModelObject> RuntimeExceptionDao<T, Integer> getMyDao();

}
