package com.fenvaro.lib.cgallery.repository.dao;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

/**
 * Looks albums up by their bucket id in the repository's album list.
 */
public class AlbumDao {
    private final MediaRepository repository;

    public AlbumDao(MediaRepository repository) {
        this.repository = repository;
    }

    /** The album of that bucket with all its media, or null when no such album is listed. */
    public AlbumItem getAlbum(int albumId) {
        for (AlbumItem album : repository.queryAlbums(MediaRepository.TYPE_ALL)) {
            if (album.getId() == albumId) {
                return album;
            }
        }
        return null;
    }
}
