/*
 * Lists phone models known to work, grouped by brand, in a pull-to-refresh list, and pages more
 * rows in through a BrandPresenter. onCreate seeds brandItems from a fixed model-to-brand table in
 * DeviceInfo.brands order, then requests page 1. onResult either replaces rows (isRefresh true) or
 * appends them, then updates the pull edges. onRelease re-queries with the search text, and
 * onLoadMore fetches currentPage while fewer than totalCount rows are loaded. brandItems,
 * currentPage, totalCount and isRefresh are shared by these methods.
 */
package com.hd.qrcode.app.brand

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hd.app.rpc.brand.result.BrandResult
import app.brand.BrandAdapter
import app.brand.BrandCloseListener
import app.brand.BrandPresenter
import app.brand.BrandResultCallback
import app.brand.BrandSubmitListener
import app.brand.RequestSubscriber
import app.camera.lifecycle.CameraStateListener
import app.device.DeviceInfo
import phonebrand.PhoneBrandData

import com.cstlcn.hdcode.R
import com.hd.qrcode.app.decode.activity.BaseActivity
import com.hd.qrcode.app.view.HDPullLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout

class PhoneBrandActivity : BaseActivity(), BrandResultCallback,CameraStateListener {

    /**
     *  安卓手机品牌适配界面
     */

    companion object {
        /**
         * Pages are 1-based, so the first page is always DEFAULT_INDEX + 1.
         */
        const val DEFAULT_INDEX = 0
    }
    /**
     * 可拉动刷新的列表
     */
    private var pullLayout: HDPullLayout? = null
    /**
     * 返回按钮
     */
    private var backView: View?= null
    /**
     *  手机品牌数据适配器
     */
    private var adapter: BrandAdapter? = null
    /**
     *  手机品牌数据集合
     */
    private val brandItems = ArrayList<PhoneBrandData>()
    /**
     *  手机品牌数据当前分页页码
     */
    private var currentPage = DEFAULT_INDEX + 1
    /**
     * 手机品牌数据总条数
     */
    private var totalCount = 0
    /**
     * 是否是下拉刷新的操作
     */
    private var isRefresh = true

    /**
     * Created in onCreate, and loadBrandPage does nothing while it is still null.
     */
    private var brandPresenter: BrandPresenter? = null

    /**
     * Holds the last submitted search text, so later pages from onLoadMore continue the same
     * query.
     */
    private var keyword = ""
    private var searchInput: EditText? = null
    /**
     * True while brandItems holds only the placeholder row added for an empty reply, which keeps
     * onLoadMore from treating it as data.
     */
    private var emptyPlaceholderShown = false
    /**
     *加载手机品牌数据
     */
    fun loadBrandPage(brand: String, pageNo: Int) {
        // The presenter's single brandRequest is reused, so each call overwrites the brand and
        // page of the previous one before the use case runs.
        val y = brandPresenter
        if (y != null) {
            y.view.onRequestStart()
            val c1 = y.brandRequest
            c1.brand = brand
            c1.pageNo = pageNo
            y.getBrandListUseCase.execute(RequestSubscriber(y), y.brandRequest)
        }
    }

    public override fun onResult(result: BrandResult) {
        // Refresh path: resets paging, drops every row (including the table seeded in onCreate)
        // and re-enables the edges that a complete load may have narrowed to the top.
        if (isRefresh) {
            //手机品牌数据的当前分页 =1
            currentPage = DEFAULT_INDEX + 1
            //清除手机品牌数据集合
            brandItems.clear()
            val r: QMUIPullLayout? = pullLayout
            if (r != null) {
                //重新开启各方向的拉动
                r.setEnabledEdges(QMUIPullLayout.PUL_EDGE_ALL)
            }
        }
        //手机品牌数据的当前分页 +1
        ++currentPage
        val data = result.data
        val total = data?.total
        // A reply without its data body counts as no rows.
        totalCount = total ?: 0
        if (result.data != null) {
            val list = result.data!!.list
            if (list != null) {
                val size = list.size
                for (i in 0 until size) {
                    val data = list[i]
                    val brand = data.brand
                    val model = data.model
                    // The index is the position within this page (0 until size), so it restarts at
                    // 0 for every appended page.
                    val a1 = PhoneBrandData(brand, model, i, false)
                    brandItems.add(a1)
                }
                val t: RecyclerView.Adapter<*>? = adapter
                t?.notifyDataSetChanged()
            }
        }
        val r: HDPullLayout? = pullLayout
        if (r != null) {
            // Once loaded rows reach the reported total, only the top edge stays enabled, so
            // pull-to-refresh still works but load-more does not. Example: total 25 with 25 rows
            // loaded.
            if (brandItems.size >= totalCount) {
                //数据已全部加载
                r.setEnabledEdges(QMUIPullLayout.PULL_EDGE_TOP)
            }

            //结束正在执行的拉动动作
            val w = r.pullAction
            if (w != null) {
                r.finishActionRun(w)
            }
            // Runs after the edge check, so an empty reply with total 0 has already disabled
            // load-more. A single placeholder row flagged true is then shown.
            if(brandItems.size==0){
                val a1 = PhoneBrandData("", "", 0, true)
                brandItems.add(a1)
                val t: RecyclerView.Adapter<*>? = adapter
                t?.notifyDataSetChanged()
                emptyPlaceholderShown = true
            }else{
                emptyPlaceholderShown = false
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_brand)
        pullLayout= findViewById(R.id.rv_list)
        window.statusBarColor = getColor(R.color.sys_brand_primary_50)
        backView=findViewById<View>(R.id.img_back)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.setText(R.string.phone_compatibility)

        // DeviceInfo.brands fixes both the brand groups and the order they are listed in.
        val aa = DeviceInfo.brands
        //机型与品牌的对应表
        val s = java.util.HashMap<String,String>();
        s["Note 8 Pro"]="红米"
        s["K40"]="红米"
        s["Note 12T"]="红米"
        s["K60"]="红米"
        s["K50"]="红米"
        s["小米10s"]="小米"
        s["小米13"]="小米"
        s["小米11 Lite"]="小米"
        s["10 Pro"]="Realme"
        s["10 Pro+"]="Realme"
        s["X9 Pro"]="Realme"
        s["GT大师探索版"]="Realme"
        s["X90"]="vivo"
        s["S9"]="vivo"
        s["iQOO Neo5"]="vivo"
        s["X60"]="vivo"
        s["X60 Pro"]="vivo"
        s["nova5"]="华为"
        s["nova7"]="华为"
        s["Mate 50 Pro"]="华为"
        s["P40 Pro"]="华为"
        s["nova 8"]="华为"
        s["reno5"]="OPPO"
        s["reno7 5G"]="OPPO"
        s["Note20 Ultra 5G"]="三星"
        s["Magic5 至臻版"]="荣耀"
        s["Magic5 Pro"]="荣耀"
        s["荣耀10"]="荣耀"
        //按品牌分组的机型集合
        val itemss = java.util.HashMap<String, java.util.ArrayList<PhoneBrandData>>()
        // Every brand value in the table must appear in DeviceInfo.brands, or the !! lookup in the
        // next loop throws.
        for (i in aa.indices) {
            //手机品牌厂商
            val itm: String = aa[i]
            //装载手机品牌数据集合
            itemss[itm] = java.util.ArrayList()
        }
        val b = java.util.ArrayList<PhoneBrandData>()
        var index=0
        //s为机型与品牌的对应表
        for (brand in s.keys) {
            val itm = s.getValue(brand)
            //itm=品牌
            val itrm = (itemss[itm]!!)
            //手机品牌数据对象
            val a1 = PhoneBrandData(itm, brand, index++, false)
            //添加到对应品牌的集合
            itrm.add(a1)
        }
        // Concatenates the groups in DeviceInfo.brands order, and a brand with no models adds
        // nothing.
        for (i in aa.indices) {
            val itm: String = aa[i]
            val itrm = (itemss[itm]!!)
            b.addAll(itrm)
        }
        brandItems.addAll(b)

        val brandAdapter = BrandAdapter(this,brandItems)
        adapter = brandAdapter
        pullLayout?.setAdapter(brandAdapter)
        //返回
        backView?.setOnClickListener(BrandCloseListener(this))
        brandPresenter= BrandPresenter(this, this)
        // Requests page 1 with an empty keyword. Because isRefresh starts true, the reply replaces
        // the seeded rows.
        loadBrandPage(keyword,currentPage)

        //浅色状态栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        //下拉刷新监听
        pullLayout?.setPullListener(this)
        //search
        val searchView = findViewById<TextView>(R.id.tv_search)
        searchInput = findViewById(R.id.et_input)
        searchView.setOnClickListener(BrandSubmitListener(this))
    }

    /**
     * Only stores the view, and no click listener is attached to it.
     */
    fun setBackView(s:View){
        backView=s
    }

    /**
     * 按输入框中的关键字重新加载第一页
     */
    public override fun onRelease() {
        // Handle the search action here
        val searchInput = searchInput
        // 获取输入框中的文字
        val searchText = searchInput?.text.toString()
        // Saved so that load-more pages use the same search.
        keyword=searchText
        // Always asks for page 1, whatever currentPage holds.
        loadBrandPage(searchText,DEFAULT_INDEX + 1)
        isRefresh=true
    }

    /**
     * 加载下一页
     */
    public override fun onLoadMore() {
        // Example: with 20 of 45 rows loaded, page currentPage is fetched with isRefresh false,
        // and its rows are appended.
        if (brandItems.size < totalCount && !emptyPlaceholderShown) {
            isRefresh = false
            loadBrandPage(keyword,currentPage)
        }
    }

}
