/*
 * Renders NewsListModel items into list_news_custom rows, showing the image640 cover, the title,
 * the month and the year. The adapter uses only view type 2, in both getItemViewType and
 * onCreateViewHolder. A tap on the row's listNewsItem LinearLayout reports a position to the
 * NewsListItemClick set through setOnItemClickListener. The report happens only when a listener is
 * set and the holder still has an adapter position.
 */
package com.solbezo.customerportal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.view.model.NewsListModel
import com.solbezo.customerportal.view.viewholder.BaseTypeItem
import com.solbezo.customerportal.view.viewholder.NewsListVH
import java.util.ArrayList

class NewsAdapter(private val mContext: Context,
                  private val models: ArrayList<NewsListModel>) : RecyclerView.Adapter<NewsListVH>(){

    private var baseTypeItem: BaseTypeItem? = null
    private var onClickListener: NewsListItemClick? = null

    interface NewsListItemClick{
        fun getNewsListPosition(position: Int)
    }
    fun setOnItemClickListener(listener: NewsListItemClick){
        this.onClickListener = listener
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsListVH {
        when(viewType){
            // the only view type this adapter produces
            2->{
                val viewLayout : View = LayoutInflater.from(mContext)
                        .inflate(R.layout.list_news_custom,parent,false)
                return NewsListVH(viewLayout)
            }
            else -> throw RuntimeException("No match for $viewType .")

        }

    }

    override fun onBindViewHolder(holder: NewsListVH, position: Int) {
        this.baseTypeItem = models[position]
        val model = baseTypeItem as NewsListModel
        // image640, newsTitle, datemonth and dateyear must all be non-null, or binding throws a
        // NullPointerException.
        holder.setImgeCover(model.image640!!)
        holder.setTvNewsTitle(model.newsTitle!!)
        holder.setTvNewsMonth(model.datemonth!!)
        holder.setTvNewsYear(model.dateyear!!)
        // The view lookup runs on every bind, and each bind replaces the previous click listener
        // on the reused row.
        holder.itemView.findViewById<LinearLayout>(R.id.listNewsItem)
                .setOnClickListener {
                    if(onClickListener==null)return@setOnClickListener
                    // The holder has NO_POSITION while its item is being removed or is not yet
                    // laid out, so taps in that state are ignored.
                    if(holder.adapterPosition==RecyclerView.NO_POSITION)return@setOnClickListener
                    this.onClickListener?.getNewsListPosition(position)
                }
    }

    override fun getItemViewType(position: Int): Int {
        return 2
    }

}
