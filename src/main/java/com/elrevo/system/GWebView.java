package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//-----------------------------------------------------------------------------
// GWebView
//-----------------------------------------------------------------------------
public class GWebView extends WebView 
{
//*** constructor
public GWebView(Context context, int pView)
{
super(context);
m_pWebView  = pView;
m_context   = context;
setWebViewClient(new GWebViewClient());
getSettings().setJavaScriptEnabled(true);
getSettings().setBuiltInZoomControls(true);
}
//*** detach from the native object
private void GReleaseWebView()
{
// Zero marks the view detached, so page callbacks stop being forwarded.
m_pWebView = 0;
}
//*** public native callback methods
public void GOnPageStarted(String url)
{
if(m_pWebView != 0) GPageStarted(m_pWebView, url);
}
public void GOnPageFinished()
{
if(m_pWebView != 0) GPageFinished(m_pWebView);
}
//*** Java methods
private void GSetAsset(String url, int clear)
{
if(clear != 0) clearHistory();
// Cleared so an earlier query override cannot replace this load's reported URL.
m_override = false;
loadUrl("file:///android_asset/"+url);
}
private void GSetFile(String url, int clear)
{
if(clear != 0) clearHistory();
m_override = false;
loadUrl("file://"+url);
getSettings().setJavaScriptEnabled(true);
requestFocus(View.FOCUS_DOWN);
}
private void GSetUrl(String url, int clear)
{
if(clear != 0) clearHistory();
m_override = false;
loadUrl(url);
getSettings().setJavaScriptEnabled(true);
requestFocus(View.FOCUS_DOWN);
}
private int GCanGoBack()
{
return (canGoBack() ? 1 :0);
}
private int GCanGoForward()
{
return (canGoForward() ? 1 :0);
}
private void GGoForward()
{
goForward();
}
private void GGoBack()
{
goBack();
}
//*** private Java class
private class GWebViewClient extends WebViewClient 
{
@Override
public void onPageStarted(WebView view, String url, Bitmap favicon) 
{
// After a stripped file URL load, the full URL with its query string is reported instead of the
// one actually loaded.
GOnPageStarted(m_override ? m_url : url);
}
@Override
public void onPageFinished(WebView view, String url) 
{
// Cleared so the next page start reports its own URL.
m_override = false;
GOnPageFinished();
}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url)
{
int idx = url.indexOf(':');
m_override = false;
// file URLs with a query string are loaded without it; the full URL is reported instead
if((idx > 0)&&(url.substring(0,idx).compareTo("file")==0))
{
idx = url.indexOf('?');
if(idx > 0)
{
String nurl = url.substring(0,idx);
view.loadUrl(nurl);
m_url = url;
m_override = true;
}
}
// True tells the WebView this navigation was handled here, so it does not also load the URL with
// the query.
return m_override;
}
}
//*** native methods
public native void GPageStarted(int pWebView, String url);
public native void GPageFinished(int pWebView);
//*** private data
Context m_context;        /* Java context             */
int     m_pWebView;       /* Native C++ web view pointer */
String  m_url;            /* Url being loaded          */
boolean m_override = false; /* Whether or not to override the navigation
                             call and perform the task on our own */
}
