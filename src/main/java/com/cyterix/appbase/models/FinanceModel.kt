/*
 * Supplies a list of news items (title and link) to observers through financeNewsDataLiveData,
 * reading them from an RSS XML file cached in the app's news folder. fetchNews runs on an IO
 * coroutine. It first parses and posts whatever cache exists, then, if a network is available,
 * downloads the feed, overwrites the cache file and parses it again, so observers can receive two
 * posts per call. parseFromXML is a SAX handler that tracks whether it is inside an item, title or
 * link element and builds one FinanceNewsData per item. Any exception from the network, file
 * writing or parsing is only logged.
 */
package com.cyterix.appbase.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyterix.appbase.AppContext
import com.cyterix.appbase.data.FinanceNewsData
import com.cyterix.appbase.utils.FileUtils
import com.cyterix.common.logging.Logger
import com.cyterix.common.utils.NetworkUtils
import java.io.File
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

public class FinanceModel(application: Application) : AndroidViewModel(application) {
    /**
     * Filled with postValue from a background thread, so observers receive it on the main thread;
     * it stays unset until a cache file exists and parses.
     */
    val financeNewsDataLiveData  = MutableLiveData<ArrayList<FinanceNewsData>>()
    val TAG = FinanceModel::class.java.simpleName
    private val NEWS_FEED_URL = "https://news.google.com/rss?hl=en-IN&gl=IN&ceid=IN:en"
    private val NEWS_FEED_CACHE_FILE = "news_feed.xml"

    public fun fetchNews(){
        GlobalScope.launch(Dispatchers.IO) {

            try {
                // Show cached news first, then refresh the cache from the network
                getNewsFromCache()
                // When offline, callers still get the cached list posted just above; only the
                // download and the cache rewrite are skipped.
                if (NetworkUtils.isNetworkAvailable(getApplication<Application>()) == false){
                    return@launch
                }
                // The blocking execute() runs inside the Dispatchers.IO coroutine, with an empty
                // map passed as the second argument.
                val resp = AppContext.getInstance(getApplication<Application>()).appApiService.doGet(NEWS_FEED_URL, hashMapOf<String, String>()).execute()
                val string = resp.body()?.string()
                val cacheDir = FileUtils.getNewsFolder(getApplication<Application>())
                val  cacheFile = File(cacheDir, NEWS_FEED_CACHE_FILE)
                com.cyterix.common.utils.FileUtils.writeStringAsFile(string, cacheFile)
                // Reparsing the freshly written file makes the second post reflect the new
                // download.
                getNewsFromCache()
            }catch (e:Exception){
                Logger.e(TAG,e.message)
            }
        }
    }

    /**
     * Returns without posting when no cache file exists yet, for example on a first launch while
     * offline, leaving the LiveData untouched.
     */
    private fun  getNewsFromCache(){
        val cacheDir = FileUtils.getNewsFolder(getApplication<Application>())
        val cacheFile = File(cacheDir, NEWS_FEED_CACHE_FILE)
        if (cacheFile.exists() == false)
            return
        val listFromCache = parseFromXML(cacheFile)
        financeNewsDataLiveData.postValue(listFromCache)
    }

    /**
     * Parse exceptions propagate to fetchNews, which logs them. The returned list holds items in
     * document order.
     */
    @Throws(Exception::class)
    private fun parseFromXML(file: File ) : ArrayList<FinanceNewsData>{
        var list:ArrayList<FinanceNewsData> = arrayListOf<FinanceNewsData>()
        var financeNewsData :FinanceNewsData? = null
        var isInItem = false
        var isInTitle = false
        var isInLink = false
        // Accumulates text across several characters() calls, because SAX may split one element's
        // text into chunks.
        var tmpValue = ""
       var  dhandler: DefaultHandler =object: DefaultHandler(){
            @Throws(SAXException::class)
            override fun endElement(
                uri: String?,
                localName: String?,
                qName: String?
            ) {
                super.endElement(uri, localName, qName)
                // Closing an item appends the object built since its start tag. Title and link are
                // set on it only when their flags were raised inside that item.
                if (localName.equals("item")) {
                    isInItem = false
                    list.add(financeNewsData!!)
                }else if (localName.equals("title") && isInTitle) {
                    financeNewsData!!.title = tmpValue
                    tmpValue = ""
                    isInTitle = false
                }else if (localName.equals("link") && isInLink) {
                    financeNewsData!!.link = tmpValue
                    tmpValue = ""
                    isInLink = false
                }
                tmpValue = ""

            }

            @Throws(SAXException::class)
            override fun characters(ch: CharArray?, start: Int, length: Int) {
                super.characters(ch, start, length)
                // Text is captured only inside an item, so the channel-level title and link before
                // the first item are ignored.
                if (isInItem) {
                    if (isInTitle) {
                        tmpValue += String(ch!!, start, length)
                        Logger.d(TAG, "Title : $tmpValue")
                    }
                    if (isInLink) {
                        tmpValue += String(ch!!, start, length)
                        Logger.d(TAG, "Link = $tmpValue")
                    }
                }

            }

            @Throws(SAXException::class)
            override fun startElement(
                uri: String?,
                localName: String?,
                qName: String?,
                attributes: Attributes?
            ) {
                super.startElement(uri, localName, qName, attributes)
                // A new FinanceNewsData is created at each item start tag; for example, a feed
                // with three item elements yields three list entries.
                if (localName.equals("item")) {
                    financeNewsData  = FinanceNewsData()
                    isInItem = true
                }
                if (isInItem) {
                    if (localName.equals("title")) {
                        isInTitle = true
                    }
                    if (localName.equals("link")) {
                        isInLink = true
                    }

                }

            }

        }

        val parserFactory = SAXParserFactory.newInstance()
        // Namespace awareness makes the parser fill localName, which every element check compares
        // against. Without it, localName can be empty and no element would match.
        parserFactory.isNamespaceAware = true
       val saxParser = parserFactory.newSAXParser()
        saxParser.parse(file, dhandler)
        return list
    }
}
