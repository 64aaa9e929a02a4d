package model

/**
 * One media item's location (id = its MediaStore id) and the address decoded from it. A null
 * address marks a row that still waits for decoding.
 */
data class GeoEntity(
    val id: Int,
    val lastModify: Long,
    val isVideo: Boolean,
    val lat: Double,
    val lng: Double,
    val noGpsInfo: Boolean,
    val address: String? = null,
    val countryName: String? = null,
    val areaAdmin: String? = null,
    val areaSubAdmin: String? = null,
    val locality: String? = null,
    val subLocality: String? = null,
    val thoroughfare: String? = null,
    val subThoroughfare: String? = null
)
