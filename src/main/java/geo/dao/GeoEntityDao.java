package geo.dao;

import java.util.List;

import model.GeoEntity;

/**
 * Access to the GeoEntity table; GeoEntityDaoImpl is its Room implementation.
 */
public interface GeoEntityDao {
    void insert(GeoEntity geoEntity);

    GeoEntity getItem(int id);

    List<GeoEntity> getEntitiesWithoutAddress();

    List<Integer> getIdsWithLocation();
}
