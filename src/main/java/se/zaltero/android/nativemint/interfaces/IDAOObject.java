package se.zaltero.android.nativemint.interfaces;

import se.zaltero.android.nativemint.database.dao.DAOBase;

/** A DAO that fetches its data from the REST API and writes it to the database. */
public interface IDAOObject {

    String getRestURL();

    boolean update();

    boolean updateDBFromAPI(DAOBase.ResponseJSON responseJSON);

    boolean updateDBFromAPIEx(DAOBase.ResponseJSON responseJSON, Boolean isAuto);

    void finalizeDatabaseUpdate();
}
