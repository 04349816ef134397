/*
 * Process-wide singleton that opens the certificate database once and forwards inserts, updates
 * and deletes to QCertDBHelper. init must run before the data methods, since each of them uses
 * helper and dataBase. Reads go through loadAll, which keeps only rows whose apply_env matches the
 * environment currently set in GWGloableEnvUtil.
 */
package com.jaltenia.sdk.mobilecert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 自签证书DB操作
 */
public class QMobileCertDB {

    private static QMobileCertDB instance = new QMobileCertDB();
    private SQLiteDatabase dataBase;
    private QCertDBHelper helper;

    private QMobileCertDB() {
    }

    public static QMobileCertDB getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Only the first call opens the database; later calls keep the existing handle, whatever
        // context they pass.
        if (helper == null) {
            helper = new QCertDBHelper(context);
            dataBase = helper.getReadableDatabase();
        }
    }

    /**
     * 插入
     */
    public void insert(MobileCertEntity entity) {
        helper.insert(dataBase, entity);
    }

    /**
     * 删除
     */
    public void delete(MobileCertEntity entity) {
        helper.delete(dataBase,entity.getPubDigest());
    }

    /**
     * 更新
     */
    public void update(MobileCertEntity entity) {
        helper.update(dataBase, entity);
    }

    /**
     * 全量加载DB
     */
    public List<MobileCertEntity> loadAll() {
        // GWHostEnum.valueOf throws on a null or unknown apply_env, so every stored row must hold
        // an enum constant name.
        return helper
                .query(dataBase).stream()
                .filter(mobileCertEntity ->
                        GWGloableEnvUtil.GWHostEnum.valueOf(mobileCertEntity.getApply_env()) == GWGloableEnvUtil.getCurrentEnv())
                .collect(Collectors.toList());
    }

    /**
     * 清理DB
     */
    public void clear() {
        // Goes through onCreate, which drops and recreates the table, so rows of every environment
        // are removed.
        helper.onCreate(dataBase);
    }

    /**
     * count数量
     */
    public long getCount() {
        return loadAll().size();
    }

    /**
     * 通过PubDigest索引证书
     */
    public MobileCertEntity findTargetCertByPubDigest(String pubDigest) {
        return loadAll().stream().filter(mobileCertEntity -> TextUtils.equals(pubDigest, mobileCertEntity.getPubDigest())).findFirst().orElse(null);
    }

}
