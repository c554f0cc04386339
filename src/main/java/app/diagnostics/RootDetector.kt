/*
 * Bundles several unrelated hooks in one class: device checks that look for a su binary, emulator
 * build values, the ro.secure property and test-keys tags, and a factory that maps plugin config
 * names to monitor plugins. It also handles SQLite corruption by deleting a database's files,
 * supplies ConcurrentHashMap instances as a Gson object constructor, and forwards launch-span
 * calls to the AppLaunchMonitor singleton. The companion holds the SUFFIXES list used by
 * deleteDatabaseFiles, marker symbols, and standalone helpers for reading lines and copying
 * collections into arrays. The only shared state is those companion constants; instance methods
 * keep no fields.
 */
package app.diagnostics

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import app.main.PluginFactory
import app.util2.DeviceInfo2
import com.tencent.bugly.battery.plugins.BatteryElementMetricPlugin
import com.tencent.bugly.battery.plugins.BatteryElementPlugin
import com.tencent.bugly.battery.plugins.BatteryMetricPlugin
import com.tencent.bugly.launch.AppLaunch
import com.tencent.bugly.network.NetQualityMonitor
import com.tencent.bugly.traffic.TrafficDetailPlugin
import com.tencent.bugly.traffic.TrafficPlugin
import com.tencent.qapmsdk.crash.listener.ICrashHandleListener
import com.tencent.rmonitor.asan.AddressSanitizer
import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin
import com.tencent.rmonitor.bigbitmap.BigBitmapMonitor
import com.tencent.rmonitor.common.logger.Logger
import com.tencent.rmonitor.fd.FdLeakMonitor
import com.tencent.rmonitor.launch.AppLaunchMonitor
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller
import com.tencent.rmonitor.looper.LooperMonitor
import com.tencent.rmonitor.looper.WorkThreadMonitor
import com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor
import com.tencent.rmonitor.memory.leakdetect.MemoryLeakMonitor
import com.tencent.rmonitor.metrics.MemoryQuantileMonitor
import com.tencent.rmonitor.metrics.looper.DropFrameMonitor
import com.tencent.rmonitor.natmem.NatMemMonitor
import com.tencent.rmonitor.pagelaunch.PageLaunchPlugin
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteException
import com.tencent.wcdb.support.Log
import app.monitor.config.PluginConfig
import app.reflect.ReflectionUtils
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import common.CorruptionHandler
import concurrent.Symbol
import format.LogFormatter
import java.io.BufferedReader
import java.io.File
import java.io.Reader
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

class RootDetector() : PluginFactory, ObjectConstructor<Any>, AppLaunch, CorruptionHandler, ICrashHandleListener {

  constructor(flag: Boolean) : this()

  constructor(source: ConstructorConstructor) : this()

  /**
   * True as soon as a file named su exists in any of the directories scanned by
   * isFileInSystemPaths.
   */
  fun isRooted(): Boolean {
    return isFileInSystemPaths("su")
  }

  fun isEmulator(): Boolean {
    return try {
      val model = DeviceInfo2.getModel()
      // A null HARDWARE, FINGERPRINT or model makes the !! throw, which the catch turns into
      // false; for example, HARDWARE "goldfish" alone is enough to return true.
      Build.HARDWARE!!.contains("goldfish") || Build.FINGERPRINT!!.contains("generic") || model!!.contains("google_sdk") || model.contains(
        "Emulator"
      ) || model.contains("Android SDK built for x86") || model.contains("Android SDK built for arm64") || "google_sdk" == Build.PRODUCT
    } catch (ignored: Exception) {
      false
    }
  }

  fun isInsecureBuild(): Boolean {
    var roSecure: String? = null
    if (!TextUtils.isEmpty("ro.secure")) {
      try {
        // Reads the system property through reflection on the hidden SystemProperties.get(String);
        // a thrown exception or a non-String result leaves roSecure null.
        val value = ReflectionUtils.invoke(
          "android.os.SystemProperties",
          "get",
          arrayOf<Class<*>>(String::class.java),
          null,
          arrayOf("ro.secure"),
          ReflectionUtils.PUBLIC)
        if (value is String) {
          roSecure = value
        }
      } catch (ignored: Exception) {
      }
    }

    // Only the exact value "0" counts as insecure; null, "1" or any other value gives false.
    return "0" == roSecure
  }

  fun isTestBuild(): Boolean {
    val tags = Build.TAGS
    return tags != null && tags.contains("test-keys")
  }

  fun deleteDatabaseFiles(path: String) {
    // In-memory databases and blank paths have no files, so nothing is deleted for them.
    if (!path.equals(":memory:", ignoreCase = true) && path.trim { it <= ' ' }.length != 0) {
      Log.a(TAG, "Remove database file: $path")
      val suffixes = SUFFIXES
      val count = suffixes.size

      // For "/data/a.db" this deletes "/data/a.db", "/data/a.db-journal", "/data/a.db-wal" and so
      // on; a missing file just makes delete() return false, which is ignored.
      for (index in 0..<count) {
        val s = suffixes[index]
        File(path + s).delete()
      }
    }
  }

  override fun createPlugin(pluginInfo: PluginConfig): QAPMMonitorPlugin? {
    val pluginTag = pluginInfo.name
    // A null or empty name returns null without the failure log below.
    return if (TextUtils.isEmpty(pluginTag)) {
      null
    } else {
      var plugin: QAPMMonitorPlugin? = null
      // Names are tried group by group and each group runs only while nothing has matched yet;
      // "memory_quantile" and "sub_memory_quantile" both give a new MemoryQuantileMonitor.
      if ("looper_metric" == pluginTag) {
        plugin = DropFrameMonitor()
      } else if ("memory_quantile" == pluginTag) {
        plugin = MemoryQuantileMonitor()
      } else if ("sub_memory_quantile" == pluginTag) {
        plugin = MemoryQuantileMonitor()
      }

      if (plugin == null) {
        if ("looper_stack" == pluginTag) {
          plugin = LooperMonitor()
        } else if ("work_thread_lag" == pluginTag) {
          plugin = WorkThreadMonitor()
        }
      }

      if (plugin == null) {
        if ("activity_leak" == pluginTag) {
          // These come from getInstance(), so every request for the same name returns that shared
          // object, while the other groups build a new plugin on each call.
          plugin = MemoryLeakMonitor.getInstance()
        } else if ("big_bitmap" == pluginTag) {
          plugin = BigBitmapMonitor.getInstance()
        } else if ("fd_leak" == pluginTag) {
          plugin = FdLeakMonitor.getInstance()
        } else if ("native_memory" == pluginTag) {
          plugin = NatMemMonitor.getInstance()
        } else if ("java_memory_ceiling_hprof" == pluginTag) {
          plugin = MemoryCeilingMonitor.getInstance()
        } else if ("asan" == pluginTag) {
          plugin = AddressSanitizer.getInstance()
        }
      }

      if (plugin == null) {
        if ("traffic" == pluginTag) {
          plugin = TrafficPlugin()
        } else if ("traffic_detail" == pluginTag) {
          plugin = TrafficDetailPlugin()
        } else if ("net_quality" == pluginTag) {
          plugin = NetQualityMonitor()
        } else if ("battery_element" == pluginTag) {
          plugin = BatteryElementPlugin()
        } else if ("battery_ele_metric" == pluginTag) {
          plugin = BatteryElementMetricPlugin()
        } else if ("battery_metric" == pluginTag) {
          plugin = BatteryMetricPlugin()
        }
      }

      if (plugin == null) {
        plugin = if ("page_launch" == pluginTag) {
          PageLaunchPlugin()
        } else {
          null
        }
      }

      if (plugin == null) {
        // Reached only for a non-empty name that matches no branch; the caller gets null.
        Logger.g.i("RMonitor_init", LogFormatter.format("create plugin fail {", pluginTag, "}"))
      }

      plugin
    }
  }

  override fun addTag(tag: String?) {
    AppLaunchMonitor.getInstance().addTag(tag)
  }

  override fun onCorruption(sqLiteDatabase: SQLiteDatabase) {
    Log.a(TAG, "Corruption reported by sqlite on database: " + sqLiteDatabase.path)
    // A closed database can't be queried, so only its own path is cleaned up.
    if (!sqLiteDatabase.isOpen) {
      deleteDatabaseFiles(sqLiteDatabase.path)
    } else {
      var attachedDbs: List<Pair<String, String>>? = null

      try {
        // The attached list is read before the calls below; if reading throws SQLiteException, the
        // list stays null and the main path is used instead.
        attachedDbs = sqLiteDatabase.attachedDbs
      } catch (ignored: SQLiteException) {
      }

      synchronized(sqLiteDatabase.e) {
        sqLiteDatabase.O()
        Objects.requireNonNull<Any>(sqLiteDatabase.j)
      }

      try {
        // Deletion sits in finally, so the files are removed even if this call throws.
        sqLiteDatabase.f()
      } catch (ignored: SQLiteException) {
      } finally {
        if (attachedDbs != null) {
          // Each pair's second element is used as a file path, so only paths in the list are
          // removed, not sqLiteDatabase.path separately.
          for (p in attachedDbs) {
            deleteDatabaseFiles(p.second)
          }
        } else {
          deleteDatabaseFiles(sqLiteDatabase.path)
        }
      }
    }
  }

  override fun construct(): Any {
    // Each call returns a new, empty map.
    return ConcurrentHashMap<Any, Any>()
  }

  override fun endSpanFromLaunch(spanName: String?) {
    AppLaunchMonitor.getInstance().endSpanFromLaunch(spanName)
  }

  override fun install(context: Context?) {
    AppLaunchMonitorInstaller.install(context)
  }

  override fun reportAppFullLaunch() {
    AppLaunchMonitor.getInstance().reportAppFullLaunch()
  }

  override fun spanEnd(spanName: String?) {
    AppLaunchMonitor.getInstance().spanEnd(spanName)
  }

  override fun spanStart(spanName: String?, parentSpanName: String?) {
    AppLaunchMonitor.getInstance().spanStart(spanName, parentSpanName)
  }

  companion object {
    /**
     * Log tag used by deleteDatabaseFiles and onCorruption.
     */
    private const val TAG = "WCDB.DefaultDatabaseErrorHandler"

    @JvmField
    val REMOVED_TASK = Symbol("REMOVED_TASK")

    @JvmField
    val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")

    @JvmField
    val EMPTY = Symbol("EMPTY")

    @JvmField
    val OFFER_SUCCESS = Symbol("OFFER_SUCCESS")

    @JvmField
    val OFFER_FAILED = Symbol("OFFER_FAILED")

    @JvmField
    val POLL_FAILED = Symbol("POLL_FAILED")

    @JvmField
    val ENQUEUE_FAILED = Symbol("ENQUEUE_FAILED")

    @JvmField
    val ON_CLOSE_HANDLER_INVOKED = Symbol("ON_CLOSE_HANDLER_INVOKED")

    // File name suffixes of the files that belong to one database
    @JvmField
    val SUFFIXES = arrayOf("", "-journal", "-wal", ".sm", ".bak", "-vfslog", "-vfslo1")

    /**
     * Shared zero-length result returned by toArray for empty input.
     */
    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    // Looks for the given binary in the directories where su is commonly installed
    @JvmStatic
    fun isFileInSystemPaths(binaryName: String?): Boolean {
      // The directory list is colon-separated and split on each call; the loop returns on the
      // first directory holding the file.
      for (path in "/sbin:/vendor/bin:/system/sbin:/system/bin:/system/xbin:/system/bin/.ext:/system/sd/xbin:/system/usr/we-need-root:/cache:/data:/dev:/system/vendor/bin:/vendor/xbin:/system/vendor/xbin:/product/bin:/product/xbin:/data/local/tmp:/data/local/bin:/data/local/xbin:/data/local:/system/bin/failsafe"
        .split(":")) {
        if (File(path + File.separator + binaryName).exists()) {
          return true
        }
      }

      return false
    }

    @JvmStatic
    fun forEachLine(reader: Reader, action: (String) -> Unit) {
      // Readers that are already buffered are used directly; others get an 8192-char buffer.
      val bufferedReader = if (reader is BufferedReader) reader else BufferedReader(reader, 8192)
      // use closes the reader after the last line, or when action throws.
      bufferedReader.use {
        val lines: Sequence<String> = bufferedReader.lineSequence()
        // constrainOnce makes a second iteration of this sequence throw instead of reading an
        // exhausted stream.
        val iterator = lines.constrainOnce().iterator()
        while (iterator.hasNext()) {
          val line = iterator.next()
          action.invoke(line)
        }
      }
    }

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
      val size = collection.size
      if (size != 0) {
        val iterator = collection.iterator()
        // A non-zero size with an empty iterator also falls through to EMPTY_ARRAY.
        if (iterator.hasNext()) {
          var result = arrayOfNulls<Any>(size)
          var i = 0
          while (true) {
            val next = i + 1
            result[i] = iterator.next()
            if (next >= result.size) {
              if (!iterator.hasNext()) {
                return result
              }
              // Grow by half, capped just below the maximum array size
              var newSize = (next * 3 + 1) ushr 1
              // The arithmetic can overflow for huge counts; then the size jumps to the cap, or
              // OutOfMemoryError is thrown once the cap is already reached.
              if (newSize <= next) {
                if (next >= 2147483645) {
                  throw OutOfMemoryError()
                }
                newSize = 2147483645
              }
              result = Arrays.copyOf(result, newSize)
            } else if (!iterator.hasNext()) {
              // The iterator ended early, so the result is trimmed to the count actually read.
              return Arrays.copyOf(result, next)
            }
            i = next
          }
        }
      }
      return EMPTY_ARRAY
    }

    @JvmStatic
    fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
      val size = collection.size
      var i = 0
      if (size == 0) {
        // An empty collection leaves one null at index 0 as the end marker and returns the given
        // array.
        if (array.size > 0) {
          array[0] = null
        }
      } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
          @Suppress("UNCHECKED_CAST")
          var result: Array<Any?> = if (size <= array.size) {
            array
          } else {
            // Created by reflection, because a typed array of the caller's runtime component type
            // can't be made generically.
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
          }
          while (true) {
            val next = i + 1
            result[i] = iterator.next()
            if (next >= result.size) {
              if (!iterator.hasNext()) {
                return result
              }
              // Grow by half, capped just below the maximum array size
              var newSize = (next * 3 + 1) ushr 1
              if (newSize <= next) {
                if (next >= 2147483645) {
                  throw OutOfMemoryError()
                }
                newSize = 2147483645
              }
              result = Arrays.copyOf(result, newSize)
            } else if (!iterator.hasNext()) {
              // Reached only while next is below result.size, so array[next] is in bounds; that
              // null marks where the copied elements end in the caller's array.
              if (result === array) {
                array[next] = null
                return array
              }
              // A grown array is trimmed to the exact element count rather than marked with null.
              return Arrays.copyOf(result, next)
            }
            i = next
          }
        }
        // The iterator was empty despite a non-zero size, so this is handled like an empty
        // collection.
        if (array.size > 0) {
          array[0] = null
        }
      }
      return array
    }
  }
}
