/*
 * Wraps a dump listener and, when a dump record is reported, packages and uploads its files before
 * passing the record on. onReport gathers the paths of successful dump results plus extra files
 * that the manager's composite listener collects for this pid and fd type. It zips them into one
 * timestamped archive and deletes the record's original dump paths once the zip succeeds. It then
 * builds a JSON report from the record and process state and hands it to ReportManager and
 * ReportDispatcher, or sets status 4 on the record when no archive was made. The wrapped listener
 * is notified last.
 */
package obnenia;

import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.builder.ReportDataBuilder;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.common.logger.Logger;

import app.obnenia.ObneNiaDumpResult;
import dumper.FdLeakDumper;
import diagnostics.FdDiagnostics;
import app.zennerex.CommonUtils;
import model.DumpRecord;
import app.privacy.ReportManager;
import app.scene.SceneTracker;
import app.util2.FileUtils;
import app.util.ProcessHelper;
import base.ForwardingDumpListener;
import filter.ReportFilter;
import dump.DumpListener;
import report.ReportDispatcher;
import vpn.helpers.VpnUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 转储报告程序
 *
 */
public class DumpReporter extends ForwardingDumpListener {

    /**
     * Source of the composite listener that contributes extra files, and of the handler checked
     * before reporting.
     */
    public final DumpManager manager;
    /**
     * Process id and fd type passed to collectFiles; the report itself takes the fd type from the
     * record.
     */
    public final int pid;
    public final int fdType;


    /**
     * i becomes pid and i2 becomes fdType; the listener goes to the forwarding base and receives
     * onReport after the upload work.
     */
    public DumpReporter(DumpManager dumpManager, DumpListener dumpListener, int i, int i2) {
        super(dumpListener);
        this.manager = dumpManager;
        this.pid = i;
        this.fdType = i2;
    }


    @Override
    public void onReport(DumpRecord dumpRecord) {
        // Listener-collected files are added to the zip but, unlike the record's own dump files,
        // are not deleted afterwards.
        FdDumpListener dumpListener = manager.getDumpListener();

        ArrayList<String> arrayList = new ArrayList<>();

        if (dumpListener != null) {
            arrayList = dumpListener.collectFiles(pid, fdType);
        }

        List<ObneNiaDumpResult> list = dumpRecord.items;
        ReportFilter[] reportFilterArr = FdLeakDumper.filters;
        // Stays null unless a zip is written: an empty or null item list, no usable paths, or a
        // failed zip all leave it null and lead to status 4 below.
        String filePath = null;
        if (list != null && !list.isEmpty()) {

            ArrayList<String> arrayList2 = new ArrayList<>();
            for (ObneNiaDumpResult obneNiaDumpResult : list) {
                // Only results that report ok and have a non-empty path are zipped and later
                // deleted; the rest are logged and skipped.
                if (obneNiaDumpResult.isOk() && !TextUtils.isEmpty(obneNiaDumpResult.dumpFilePath)) {
                    arrayList2.add(obneNiaDumpResult.dumpFilePath);
                } else {
                    // A failed or pathless result still stays in the record's items and is still
                    // walked when the report body is built.
                    CommonUtils.logWarning("RMonitor_ObneNia_kDumpHelper", "dump result error or dump file path is empty");
                }
            }
            // Record files come first, then listener files; if both lists are empty nothing is
            // zipped and filePath stays null.
            ArrayList arrayList3 = new ArrayList();
            arrayList3.addAll(arrayList2);
            if (!arrayList.isEmpty()) {
                arrayList3.addAll(arrayList);
            }
            if (!arrayList3.isEmpty()) {

                // The archive is named fd_dump_<current millis>.zip inside the zips folder of the
                // leak directory, so reports made in different milliseconds get different names.
                StringBuilder sb = VpnUtils.newBuilderWith("fd_dump_");
                sb.append(System.currentTimeMillis());
                sb.append(".zip");
                String sb2 = sb.toString();
                File file = new File(CommonUtils.getLeakDir(), "zips");
                filePath = new File(file, sb2).getAbsolutePath();

                // Only an existing regular file passes the test below, so a leftover archive of
                // the same name is removed before zipping.
                File file2 = new File(filePath);

                // 删除同名的旧压缩文件
                if (file2.exists() && file2.isFile() && file2.exists()) {
                    if (file2.isFile()) {
                        try {
                            // File.delete signals failure through its return value, which is not
                            // checked; the try blocks only absorb thrown errors, so a file that
                            // cannot be removed stays in place.
                            file2.delete();
                        } catch (Throwable th) {
                        }
                    } else {
                        // For a directory, children are walked by hand to a fixed depth, and each
                        // level deletes its own directory only after its children.
                        File[] listFiles = null;
                        try {
                            listFiles = file2.listFiles();
                        } catch (Throwable th) {
                        }
                        if (listFiles != null && listFiles.length > 0) {
                            int length = listFiles.length;
                            for (int i3 = 0; i3 < length; i3++) {
                                File file3 = listFiles[i3];
                                if (file3 != null && file3.exists()) {
                                    if (file3.isFile()) {
                                        try {
                                            file3.delete();
                                        } catch (Throwable th) {
                                        }
                                    } else {
                                        File[] listFiles2 = null;
                                        try {
                                            listFiles2 = file3.listFiles();
                                        } catch (Throwable th2) {
                                        }
                                        if (listFiles2 != null && listFiles2.length > 0) {
                                            int length2 = listFiles2.length;
                                            for (int i4 = 0; i4 < length2; i4++) {
                                                File file4 = listFiles2[i4];
                                                if (file4 != null && file4.exists()) {
                                                    if (file4.isFile()) {
                                                        try {
                                                            file4.delete();
                                                        } catch (Throwable th) {
                                                        }
                                                    } else {
                                                        File[] listFiles3 = null;
                                                        try {
                                                            listFiles3 = file4.listFiles();
                                                        } catch (Throwable th3) {
                                                        }
                                                        if (listFiles3 != null && listFiles3.length > 0) {
                                                            int length3 = listFiles3.length;
                                                            for (int i5 = 0; i5 < length3; i5++) {
                                                                File file5 = listFiles3[i5];
                                                                if (file5 != null && file5.exists()) {
                                                                    if (file5.isFile()) {
                                                                        try {
                                                                            file5.delete();
                                                                        } catch (Throwable th) {
                                                                        }
                                                                    } else {
                                                                        File[] listFiles4 = null;
                                                                        try {
                                                                            listFiles4 = file5.listFiles();
                                                                        } catch (Throwable th4) {
                                                                        }
                                                                        // Below this depth each remaining entry is handed to
                                                                        // FileUtils.deleteRecursively.
                                                                        if (listFiles4 != null && listFiles4.length > 0) {
                                                                            for (File file6 : listFiles4) {
                                                                                FileUtils.deleteRecursively(file6);
                                                                            }
                                                                        }
                                                                        try {
                                                                            file5.delete();
                                                                        } catch (Throwable th) {
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        try {
                                                            file4.delete();
                                                        } catch (Throwable th) {
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        try {
                                            file3.delete();
                                        } catch (Throwable th) {
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            file2.delete();
                        } catch (Throwable th5) {
                        }
                    }
                }
                // Zips record files and listener files into filePath; on success filePath is kept
                // and only the record's own dump paths are removed.
                if (FileUtils.zipFiles(arrayList3, filePath, false)) {
                    // 压缩成功后删除原始转储文件
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        // A path that no longer exists is skipped without error.
                        File file7 = new File((String) it.next());
                        if (file7 != null && file7.exists()) {
                            // A plain dump file is removed directly; a directory is emptied first
                            // because File.delete fails on a non-empty directory.
                            if (file7.isFile()) {
                                try {
                                    file7.delete();
                                } catch (Throwable th) {
                                }
                            } else {
                                // listFiles returns null on an I/O error, and the null test turns
                                // that into a direct attempt to delete the directory as it stands.
                                File[] listFiles5 = null;
                                try {
                                    listFiles5 = file7.listFiles();
                                } catch (Throwable th) {
                                }
                                if (listFiles5 != null && listFiles5.length > 0) {
                                    // The same file-or-directory test repeats by hand for further
                                    // levels; example: for dump directory d holding sub/x.txt,
                                    // x.txt is deleted two levels down, then sub at the end of its
                                    // level, then d last.
                                    for (File file8 : listFiles5) {
                                        if (file8 != null && file8.exists()) {
                                            if (file8.isFile()) {
                                                try {
                                                    file8.delete();
                                                } catch (Throwable th) {
                                                }
                                            } else {
                                                File[] listFiles6 = null;
                                                try {
                                                    listFiles6 = file8.listFiles();
                                                } catch (Throwable th) {
                                                }
                                                if (listFiles6 != null && listFiles6.length > 0) {
                                                    for (File file9 : listFiles6) {
                                                        if (file9 != null && file9.exists()) {
                                                            if (file9.isFile()) {
                                                                try {
                                                                    file9.delete();
                                                                } catch (Throwable th) {
                                                                }
                                                            } else {
                                                                File[] listFiles7 = null;
                                                                try {
                                                                    listFiles7 = file9.listFiles();
                                                                } catch (Throwable th) {
                                                                }
                                                                if (listFiles7 != null && listFiles7.length > 0) {
                                                                    for (File file10 : listFiles7) {
                                                                        if (file10 != null && file10.exists()) {
                                                                            // At this depth files still go straight to delete,
                                                                            // while a directory is the last one walked by hand
                                                                            // before deleteRecursively takes over.
                                                                            if (file10.isFile()) {
                                                                                try {
                                                                                    file10.delete();
                                                                                } catch (Throwable th) {
                                                                                }
                                                                            } else {
                                                                                File[] listFiles8 = null;
                                                                                try {
                                                                                    listFiles8 = file10.listFiles();
                                                                                } catch (Throwable th) {
                                                                                }
                                                                                // At this depth the remaining entries are handed to
                                                                                // FileUtils.deleteRecursively.
                                                                                if (listFiles8 != null && listFiles8.length > 0) {
                                                                                    for (File file11 : listFiles8) {
                                                                                        FileUtils.deleteRecursively(file11);
                                                                                    }
                                                                                }
                                                                                // Runs after its children are handled, so a
                                                                                // directory emptied by deleteRecursively can be
                                                                                // removed; if any child survived, this delete fails
                                                                                // without an error.
                                                                                try {
                                                                                    file10.delete();
                                                                                } catch (Throwable th) {
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Each level deletes its directory only after its
                                                                // loop over children, keeping the children-first
                                                                // order all the way up to the dump path.
                                                                try {
                                                                    file9.delete();
                                                                } catch (Throwable th) {
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                try {
                                                    file8.delete();
                                                } catch (Throwable th) {
                                                }
                                            }
                                        }
                                    }
                                }
                                // Finally removes the dump path directory itself; any failure
                                // below leaves it in place without an error.
                                try {
                                    file7.delete();
                                } catch (Throwable th) {
                                }
                            }
                        }
                    }
                } else {
                    // A failed zip discards the name, so the record gets status 4; the original
                    // dumps are kept because deletion runs only on success.
                    filePath = null;
                }
            }
        }

        // TextUtils.isEmpty covers both the null left by the earlier paths and an empty string;
        // status 4 is set whenever no archive exists, and no report is built.
        if (TextUtils.isEmpty(filePath)) {
            dumpRecord.status = 4;
            CommonUtils.logError("RMonitor_ObneNia_Trigger", "zip dump files failed when analyzed");
        } else {

            // Throws NullPointerException before any report is built when the manager has no
            // handler, and the wrapped listener is then not notified.
            Objects.requireNonNull(this.manager.handler); // 检查 object 是否为 null, 并返回对象

            try {
                // Attributes describe the process, architecture, archive path, current scene, the
                // fd count against the limit and threshold, the fd type name and the record's
                // issue text.
                JSONObject makeAttributes = ReportDataBuilder.makeAttributes();
                makeAttributes.put("process_name", ProcessHelper.getCurrentProcessName(BaseInfo.app)); // 获取当前进程名称
                makeAttributes.put("is64bit", BaseInfo.is64Bit);
                makeAttributes.put("fileObj", filePath);
                makeAttributes.put("stage", SceneTracker.getCurrentScene());
                makeAttributes.put("fd_count", dumpRecord.fdCount);
                makeAttributes.put("fd_max_limit", FdDiagnostics.getMaxLimit());
                makeAttributes.put("fd_threshold", CommonUtils.getThreshold());
                // The type name comes from the record's fdType, not from this reporter's field.
                makeAttributes.put("fd_type", FdDiagnostics.getTypeName(dumpRecord.fdType));
                makeAttributes.put("fd_issue_content", dumpRecord.getIssueContent());
                JSONObject jSONObject = new JSONObject();

                // The body maps each item's errorCode to a fixed entry: 1 to fd.txt, 2 to
                // threads.txt, 3 to heap.hprof and 4 to fd_stacks.txt, while other codes are
                // logged; items are walked even if they were not zipped, and repeated codes
                // rewrite the same key.
                for (ObneNiaDumpResult obneNiaDumpResult2 : dumpRecord.items) {
                    int i6 = obneNiaDumpResult2.errorCode;
                    if (i6 == 1) {
                        jSONObject.put("fd_info", "fd.txt");
                    } else if (i6 == 2) {
                        jSONObject.put("thread_info", "threads.txt");
                    } else if (i6 == 3) {
                        jSONObject.put("heap_info", "heap.hprof");
                    } else if (i6 != 4) {
                        Logger.g.e("ObneNiaReporter", "get file name failed");
                    } else {
                        jSONObject.put("file_stacks", "fd_stacks.txt");
                    }
                }

                Application app = BaseInfo.app;
                UserMeta userMeta = BaseInfo.userMeta;
                // Common report parameters are built for category memory and sub-type fd_leak,
                // then the attributes, the body and a stack structure type of 1 are added.
                JSONObject reportParams = ReportDataBuilder.makeParam(app, "memory", "fd_leak", userMeta);
                reportParams.put("Attributes", makeAttributes);
                reportParams.put("Body", jSONObject);
                reportParams.put("stack_structure_type", 1);

                // The report is keyed to the user's uin and labelled ObneNiaAnalyzed, is set to
                // upload on Wi-Fi, and carries the archive as its file.
                ReportData reportData = new ReportData(userMeta.uin, 1, "ObneNiaAnalyzed", reportParams);
                reportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
                reportData.addFile(filePath, true, true);
                reportData.setShouldRecordLinkData(true);

                ReportManager reportManager2 = ReportManager.ReportManagerHolder.instance;
                // The same ReportData is enqueued, recorded and then sent at once through
                // ReportDispatcher with a null second argument.
                reportManager2.enqueue(false, reportData);
                reportManager2.record(reportData);
                ReportDispatcher.instance.reportNow(reportData, null);
            } catch (JSONException e) {
                CommonUtils.logError("ObneNiaReporter", "reportAnalyzeResult failed: " + e.getMessage());
            }
        }
        // The wrapped listener from the base class receives the record last, after its status may
        // have been set to 4.
        DumpListener dumpListener2 = (DumpListener) listener;
        if (dumpListener2 != null) {
            dumpListener2.onReport(dumpRecord);
        }
    }

}
