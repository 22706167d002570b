/*
 * Stores a user name and password in the app-private file ft.xml and later copies them back into
 * two EditText fields. saveCredentials writes a map element with pwd and user children.
 * loadCredentials reads the whole file and walks it with a pull parser, filling each field from
 * the element with the matching name, so it needs an earlier save to have created the file.
 */
package app.network

import android.content.Context
import android.util.Xml
import android.widget.EditText
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer
import java.io.FileOutputStream

/** 本地凭据存取（ft.xml），保存用户名与密码，并填充到输入框。 */
object CredentialStore {

    fun saveCredentials(context: Context, passport: String, password: String) {
        val serializer: XmlSerializer = Xml.newSerializer()
        // MODE_PRIVATE truncates any existing ft.xml, so each save replaces both stored values
        // instead of appending to them.
        val outputStream: FileOutputStream? = context.openFileOutput("ft.xml", Context.MODE_PRIVATE)

        serializer.setOutput(outputStream, "utf-8")
        serializer.startDocument("utf-8", true)
        serializer.startTag(null, "map")

        //将密码写入到ft.xml文件中
        serializer.startTag(null, "pwd")
        // The password is written as element text exactly as passed in; the serializer escapes XML
        // special characters.
        serializer.text(password)
        serializer.endTag(null, "pwd")

        //将账号写入到ft.xml文件中
        serializer.startTag(null, "user")
        serializer.text(passport)
        serializer.endTag(null, "user")

        //结束map的标记
        serializer.endTag(null, "map")
        serializer.endDocument()
        outputStream?.close()
    }

    fun loadCredentials(context: Context, user: EditText, pwd: EditText) {
        val parser = Xml.newPullParser()
        // The file is read whole and closed before parsing, so a parse error leaves nothing open.
        val inputStream = context.openFileInput("ft.xml").use { it.readBytes() }.inputStream()
        var type: Int

        parser.setInput(inputStream, "utf-8")
        type = parser.eventType

        // Each START_TAG is checked by name, so the order of pwd and user in the file does not
        // matter.
        while (type != XmlPullParser.END_DOCUMENT) {
            when (type) {
                XmlPullParser.START_TAG -> {
                    if (parser.name == "user") {
                        // nextText returns the element's text and leaves the parser on its
                        // END_TAG, so the next() below moves past that element; map and any other
                        // tag only advance.
                        user.setText(parser.nextText())
                    } else {
                        if (parser.name == "pwd") {
                            pwd.setText(parser.nextText())
                        }
                    }

                    type = parser.next()
                }

                XmlPullParser.END_TAG -> {
                    type = parser.next()
                }

                else -> {
                    type = parser.next()
                }
            }
        }
    }
}
