package com.fenvaro.lib.photos.editor.data;

import androidx.room.g_2;
import androidx.room.j_2;
import androidx.room.l;
import androidx.room.t.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {
    private volatile StickerDao stickerDao;

    @Override
    protected c.s.a.c_2 a(androidx.room.a config) {
        l openHelper = new l(config, new l.a(2) {
            @Override
            public void a(c.s.a.b _db) {
                _db.b("CREATE TABLE IF NOT EXISTS `StickerGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `count` INTEGER NOT NULL, `iconUrl` TEXT, `netType` INTEGER NOT NULL, `downloadCount` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `payment` INTEGER NOT NULL, `versionCode` TEXT, PRIMARY KEY(`_id`))");
                _db.b("CREATE TABLE IF NOT EXISTS `Sticker` (`_id` INTEGER NOT NULL, `name` TEXT, `groupName` TEXT, `type` TEXT, `icon` TEXT, `iconUrl` TEXT, `highRes` TEXT, `highResUrl` TEXT, `localPath` TEXT, `netType` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `versionCode` TEXT, PRIMARY KEY(`_id`))");
                _db.b("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
                _db.b("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1eb683c5eb69950546cfda0fb6de1b03')");
            }

            @Override
            public void b(c.s.a.b _db) {
                _db.b("DROP TABLE IF EXISTS `StickerGroup`");
                _db.b("DROP TABLE IF EXISTS `Sticker`");
                _db.b("DROP TABLE IF EXISTS `BackgroundGroup`");
                _db.b("DROP TABLE IF EXISTS `Background`");
                if (EditorDatabase_Impl.this.h != null) {
                    int _size = EditorDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) EditorDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void c(c.s.a.b _db) {
                if (EditorDatabase_Impl.this.h != null) {
                    int _size = EditorDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) EditorDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(c.s.a.b _db) {
                EditorDatabase_Impl.this.a_4 = _db;
                EditorDatabase_Impl.this.a(_db);
                if (EditorDatabase_Impl.this.h != null) {
                    int _size = EditorDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j_2.b) EditorDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(c.s.a.b _db) {
            }

            @Override
            public void f(c.s.a.b _db) {
                androidx.room.t.c_2.a(_db);
            }

            @Override
            protected l.b g(c.s.a.b _db) {
                HashMap<String, f_2.a> _columnsStickerGroup = new HashMap<>(11);
                _columnsStickerGroup.put("_id", new f_2.a("_id", "INTEGER", true, 1, null, 1));
                _columnsStickerGroup.put("name", new f_2.a("name", "TEXT", false, 0, null, 1));
                _columnsStickerGroup.put("icon", new f_2.a("icon", "TEXT", false, 0, null, 1));
                _columnsStickerGroup.put("count", new f_2.a("count", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("iconUrl", new f_2.a("iconUrl", "TEXT", false, 0, null, 1));
                _columnsStickerGroup.put("netType", new f_2.a("netType", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("downloadCount", new f_2.a("downloadCount", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("downloaded", new f_2.a("downloaded", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("paid", new f_2.a("paid", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("payment", new f_2.a("payment", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("versionCode", new f_2.a("versionCode", "TEXT", false, 0, null, 1));
                HashSet<f_2.b> _foreignKeysStickerGroup = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesStickerGroup = new HashSet<>(0);
                f_2 _infoStickerGroup = new f_2("StickerGroup", _columnsStickerGroup, _foreignKeysStickerGroup, _indicesStickerGroup);
                f_2 _existingStickerGroup = f_2.a(_db, "StickerGroup");
                if (!_infoStickerGroup.equals(_existingStickerGroup)) {
                    return new l.b(false, "StickerGroup(com.fenvaro.lib.photos.editor.sticker.StickerGroup).\n Expected:\n" + _infoStickerGroup + "\n Found:\n" + _existingStickerGroup);
                }
                HashMap<String, f_2.a> _columnsSticker = new HashMap<>(12);
                _columnsSticker.put("_id", new f_2.a("_id", "INTEGER", true, 1, null, 1));
                _columnsSticker.put("name", new f_2.a("name", "TEXT", false, 0, null, 1));
                _columnsSticker.put("groupName", new f_2.a("groupName", "TEXT", false, 0, null, 1));
                _columnsSticker.put("type", new f_2.a("type", "TEXT", false, 0, null, 1));
                _columnsSticker.put("icon", new f_2.a("icon", "TEXT", false, 0, null, 1));
                _columnsSticker.put("iconUrl", new f_2.a("iconUrl", "TEXT", false, 0, null, 1));
                _columnsSticker.put("highRes", new f_2.a("highRes", "TEXT", false, 0, null, 1));
                _columnsSticker.put("highResUrl", new f_2.a("highResUrl", "TEXT", false, 0, null, 1));
                _columnsSticker.put("localPath", new f_2.a("localPath", "TEXT", false, 0, null, 1));
                _columnsSticker.put("netType", new f_2.a("netType", "INTEGER", true, 0, null, 1));
                _columnsSticker.put("downloaded", new f_2.a("downloaded", "INTEGER", true, 0, null, 1));
                _columnsSticker.put("versionCode", new f_2.a("versionCode", "TEXT", false, 0, null, 1));
                HashSet<f_2.b> _foreignKeysSticker = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesSticker = new HashSet<>(0);
                f_2 _infoSticker = new f_2("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
                f_2 _existingSticker = f_2.a(_db, "Sticker");
                if (!_infoSticker.equals(_existingSticker)) {
                    return new l.b(false, "Sticker(com.fenvaro.lib.photos.editor.sticker.Sticker).\n Expected:\n" + _infoSticker + "\n Found:\n" + _existingSticker);
                }
                HashMap<String, f_2.a> _columnsBackgroundGroup = new HashMap<>(3);
                _columnsBackgroundGroup.put("_id", new f_2.a("_id", "INTEGER", true, 1, null, 1));
                _columnsBackgroundGroup.put("name", new f_2.a("name", "TEXT", false, 0, null, 1));
                _columnsBackgroundGroup.put("icon", new f_2.a("icon", "TEXT", false, 0, null, 1));
                HashSet<f_2.b> _foreignKeysBackgroundGroup = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesBackgroundGroup = new HashSet<>(0);
                f_2 _infoBackgroundGroup = new f_2("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
                f_2 _existingBackgroundGroup = f_2.a(_db, "BackgroundGroup");
                if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
                    return new l.b(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n Expected:\n" + _infoBackgroundGroup + "\n Found:\n" + _existingBackgroundGroup);
                }
                HashMap<String, f_2.a> _columnsBackground = new HashMap<>(7);
                _columnsBackground.put("_id", new f_2.a("_id", "INTEGER", true, 1, null, 1));
                _columnsBackground.put("name", new f_2.a("name", "TEXT", false, 0, null, 1));
                _columnsBackground.put("icon", new f_2.a("icon", "TEXT", false, 0, null, 1));
                _columnsBackground.put("highRes", new f_2.a("highRes", "TEXT", false, 0, null, 1));
                _columnsBackground.put("groupName", new f_2.a("groupName", "TEXT", false, 0, null, 1));
                _columnsBackground.put("type", new f_2.a("type", "TEXT", false, 0, null, 1));
                _columnsBackground.put("localPath", new f_2.a("localPath", "TEXT", false, 0, null, 1));
                HashSet<f_2.b> _foreignKeysBackground = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesBackground = new HashSet<>(0);
                f_2 _infoBackground = new f_2("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
                f_2 _existingBackground = f_2.a(_db, "Background");
                if (!_infoBackground.equals(_existingBackground)) {
                    return new l.b(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n Expected:\n" + _infoBackground + "\n Found:\n" + _existingBackground);
                }
                return new l.b(true, null);
            }
        }, "1eb683c5eb69950546cfda0fb6de1b03", "8c302a6fb1353e85c3ef969277316c73");
        c.s.a.c_2.b.a builder = c.s.a.c_2.b.a(config.b);
        builder.a(config.c);
        builder.a(openHelper);
        c.s.a.c_2.b _sqliteConfig = builder.a();
        c.s.a.c_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected g_2 d() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new g_2(this, _shadowTablesMap, _viewTables, "StickerGroup", "Sticker", "BackgroundGroup", "Background");
    }

    @Override
    public StickerDao getStickerDao() {
        StickerDao dao;
        if (this.stickerDao != null) {
            return this.stickerDao;
        }
        synchronized (this) {
            if (this.stickerDao == null) {
                this.stickerDao = new StickerDao_Impl(this);
            }
            dao = this.stickerDao;
        }
        return dao;
    }
}
