/*
 * Turns a numeric IPv4 or IPv6 string into an InetAddress with Os.inet_pton, trying IPv4 first and
 * then IPv6, and returns null when neither form parses.
 */
package ipaddress

import android.os.Build
import android.system.Os
import android.system.OsConstants
import androidx.annotation.RequiresApi
import java.lang.reflect.Method
import java.net.InetAddress

object InetAddressParser {
    private val parseNumericAddressMethod: Lazy<Method> =
        lazy {
            InetAddress::class.java.getDeclaredMethod(
                "parseNumericAddress", String::class.java
            )
                .apply { isAccessible = true }
        }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun parseNumericAddress(value: String): InetAddress? = Os.inet_pton(OsConstants.AF_INET, value)
        ?: Os.inet_pton(OsConstants.AF_INET6, value)?.let {
            // Below Android Q, the IPv6 result is dropped and the string is parsed again through
            // the reflected InetAddress method, which is looked up once on first use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) it
            else parseNumericAddressMethod.value.invoke(null, value) as InetAddress
        }
}
