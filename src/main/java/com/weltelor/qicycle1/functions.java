/*
 * Static helpers for an Android app. They hash bytes to hex MD5, encrypt and decrypt strings to
 * and from Base64, draw bitmaps (a circular crop and single icon-font glyphs), turn two timestamps
 * into a time span through dateutils, and restyle a ListView divider by reflection. Each method
 * takes a BA context and builds its own helper objects on every call. The shared state is the
 * static _xui, which _process_globals sets and both glyph renderers set again, and the mostCurrent
 * instance whose dateUtils field the two time helpers read.
 */
package com.weltelor.qicycle1;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import b4a.example.dateutils;

public class functions extends Object{
    /**
     * The time helpers reach dateUtils through this single instance, so that field must be
     * assigned before they are called.
     */
    private static functions mostCurrent = new functions();

    /**
     * _croptocircle uses this factory without assigning it, so _process_globals or one of the
     * glyph renderers has to run first.
     */
    public static B4XViewWrapper.XUI _xui = null;
    public Common __c = null;
    public dateutils dateUtils = null;
    public main_2 main = null;
    public starter starter = null;
    public mdl_dashboard _mdl_dashboard = null;
    public mdl_update _mdl_update = null;
    public firebasemessaging firebaseMessaging = null;
    public prefs2 sharedPrefs = null;
    public prefs1 appPrefs = null;
    public b4xcollections collections = null;
    public httputils2service httpUtils = null;
    public xuiviewsutils viewsUtils = null;

    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

/**
 * The MD5 digest is always 16 bytes, so the hex result has a fixed length whatever the input size.
 */
public static String  _check_hash(BA _ba,byte[] _bytes) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
anywheresoftware.b4a.agraham.encryption.CipherWrapper.MessageDigestWrapper _md = null;
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_md = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.MessageDigestWrapper();
return _bc.HexFromBytes(_md.GetMessageDigest(_bytes,"MD5"));
}
public static B4XViewWrapper.B4XBitmapWrapper  _croptocircle(BA _ba,B4XViewWrapper.B4XBitmapWrapper _bmp,int _newsize) throws Exception{
anywheresoftware.b4a.objects.B4XCanvas _cvs = null;
int _size = 0;
B4XCanvas.B4XPath _path = null;
anywheresoftware.b4a.objects.B4XViewWrapper _v = null;
B4XViewWrapper.B4XBitmapWrapper _nbmp = null;
// crop the image to a centred square first
if (_bmp.getWidth()!=_bmp.getHeight()) { 
_size = (int) anywheresoftware.b4a.keywords.Common.Min(_bmp.getWidth(),_bmp.getHeight());
// A 200x100 bitmap gives size 100 and a crop at x 50, y 0 of 100x100, so the oval drawn later is a
// true circle and the image is not stretched.
_bmp = _bmp.Crop((int) (_bmp.getWidth()/2.0-_size/2.0),(int) (_bmp.getHeight()/2.0-_size/2.0),_size,_size);
 };
_cvs = new anywheresoftware.b4a.objects.B4XCanvas();
_path = new B4XCanvas.B4XPath();
_v = _xui.CreatePanel((_ba.processBA != null ? _ba.processBA : _ba),"");
// The output bitmap is always _newsize square, because the source square is scaled into this
// panel's rect.
_v.SetLayoutAnimated(0,0,0,_newsize,_newsize);
_cvs.Initialize(_v);
// clip to an oval inscribed in the canvas and draw the bitmap into it
_path.InitializeOval(_cvs.getTargetRect());
// Pixels outside the oval are left undrawn because the clip is set before DrawBitmap and removed
// only after it.
_cvs.ClipPath(_path);
_cvs.DrawBitmap((android.graphics.Bitmap)(_bmp.getObject()),_cvs.getTargetRect());
_cvs.RemoveClip();
_cvs.Invalidate();
_nbmp = (B4XViewWrapper.B4XBitmapWrapper)(_cvs.CreateBitmap());
// The canvas is released only after CreateBitmap has copied its contents.
_cvs.Release();
return _nbmp;
}
/**
 * Base64-decodes the text, decrypts it with the key and reads the bytes as UTF-8, so it reverses
 * _encryptstring when both use the same key.
 */
public static String  _decryptstring(BA _ba,String _text,String _key) throws Exception{
anywheresoftware.b4a.object.B4XEncryption _enc = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
byte[] _b = null;
try { _enc = new anywheresoftware.b4a.object.B4XEncryption();
_su = new anywheresoftware.b4a.objects.StringUtils();
_b = _enc.Decrypt(_su.DecodeBase64(_text),_key);
return anywheresoftware.b4a.keywords.Common.BytesToString(_b,0,_b.length,"utf8");
 } 
       catch (Exception e) {
			(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
// Bad Base64, a wrong key or bad data all land here: the exception is stored on the BA and "" is
// returned, which the caller cannot tell apart from an empty plaintext.
return "";
 }
}
/**
 * Failures here are not caught, unlike in _decryptstring, so they reach the caller.
 */
public static String  _encryptstring(BA _ba,String _text,String _key) throws Exception{
anywheresoftware.b4a.object.B4XEncryption _enc = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
_enc = new anywheresoftware.b4a.object.B4XEncryption();
_su = new anywheresoftware.b4a.objects.StringUtils();
return _su.EncodeBase64(_enc.Encrypt(_text.getBytes("utf8"),_key));
}
public static B4XViewWrapper.B4XBitmapWrapper  _createfontawesomebitmap(BA _ba,String _text,float _fontsize,int _textcolor) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _fontawesomepnl = null;
anywheresoftware.b4a.objects.B4XCanvas _fontawesomecvs = null;
B4XViewWrapper.B4XFont _bcvsfont = null;
B4XCanvas.B4XRect _targetrect = null;
B4XViewWrapper.B4XBitmapWrapper _bmp = null;
// This replaces the shared factory that _croptocircle also uses.
_xui = new B4XViewWrapper.XUI();
_fontawesomepnl = (anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_xui.CreatePanel((_ba.processBA == null ? _ba : _ba.processBA),"").getObject()));
// The canvas is a fixed 32dip square whatever _fontsize is, so a larger glyph is cut at the edges.
_fontawesomepnl.SetLayoutAnimated(0,0,0,anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32));
_fontawesomecvs = new anywheresoftware.b4a.objects.B4XCanvas();
_fontawesomecvs.Initialize((B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _fontawesomepnl.getObject()));
_bcvsfont = _xui.CreateFont(anywheresoftware.b4a.keywords.Common.Typeface.getFONTAWESOME(),_fontsize);
_targetrect = _fontawesomecvs.MeasureText(_text,_bcvsfont);
// baseline that centres the glyph vertically
double _y = _fontawesomecvs.getTargetRect().getCenterY()-_targetrect.getHeight()/2.0-_targetrect.getTop();
// CENTER alignment makes the x value the glyph's horizontal middle.
_fontawesomecvs.DrawText((_ba.processBA == null ? _ba : _ba.processBA),_text,_fontawesomecvs.getTargetRect().getCenterX(),(int) (_y),_bcvsfont,_textcolor,(android.graphics.Paint.Align)(BA.getEnumFromString(android.graphics.Paint.Align.class,"CENTER")));
_bmp = (B4XViewWrapper.B4XBitmapWrapper)(_fontawesomecvs.CreateBitmap());
_fontawesomecvs.Release();
return _bmp;
}
/**
 * Only the Hours and Minutes fields are used; for example 2h 5m 59s gives 125, and seconds are
 * dropped.
 */
public static long  _get_minutes(BA _ba,long _starttime,long _endtime) throws Exception{
dateutils._period _period1 = null;
_period1 = functions.mostCurrent.dateUtils._periodbetween(_ba,_starttime,_endtime);
return _period1.Hours*60+_period1.Minutes;
}
public static String  _horas_diferencia(BA _ba,long _hini,long _hfin) throws Exception{
dateutils._period _period1 = null;
_period1 = functions.mostCurrent.dateUtils._periodbetween(_ba,_hini,_hfin);
// Hours, minutes and seconds are joined with colons, and any day part of the period does not
// appear.
return anywheresoftware.b4a.keywords.Common.SmartStringFormatter("2",_period1.Hours)+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("2",_period1.Minutes)+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("2",_period1.Seconds);
}
/**
 * Works like _createfontawesomebitmap, with the Material Icons typeface and the same fixed 32dip
 * canvas.
 */
public static B4XViewWrapper.B4XBitmapWrapper  _createmateriaiconsbitmap(BA _ba,String _text,float _fontsize,int _textcolor) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _materialiconspnl = null;
anywheresoftware.b4a.objects.B4XCanvas _materialiconscvs = null;
B4XViewWrapper.B4XFont _bcvsfont = null;
B4XCanvas.B4XRect _targetrect = null;
B4XViewWrapper.B4XBitmapWrapper _bmp = null;
_xui = new B4XViewWrapper.XUI();
_materialiconspnl = (anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_xui.CreatePanel((_ba.processBA == null ? _ba : _ba.processBA),"").getObject()));
_materialiconspnl.SetLayoutAnimated(0,0,0,anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32));
_materialiconscvs = new anywheresoftware.b4a.objects.B4XCanvas();
_materialiconscvs.Initialize((B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _materialiconspnl.getObject()));
_bcvsfont = _xui.CreateFont(anywheresoftware.b4a.keywords.Common.Typeface.getMATERIALICONS(),_fontsize);
_targetrect = _materialiconscvs.MeasureText(_text,_bcvsfont);
// baseline that centres the glyph vertically
double _y = _materialiconscvs.getTargetRect().getCenterY()-_targetrect.getHeight()/2.0-_targetrect.getTop();
_materialiconscvs.DrawText((_ba.processBA == null ? _ba : _ba.processBA),_text,_materialiconscvs.getTargetRect().getCenterX(),(int) (_y),_bcvsfont,_textcolor,(android.graphics.Paint.Align)(BA.getEnumFromString(android.graphics.Paint.Align.class,"CENTER")));
_bmp = (B4XViewWrapper.B4XBitmapWrapper)(_materialiconscvs.CreateBitmap());
_materialiconscvs.Release();
return _bmp;
}
public static String  _process_globals() throws Exception{
// Sets the shared factory; the empty string is only a placeholder return value.
_xui = new B4XViewWrapper.XUI();
return "";
}
public static String  _setlistdivider(BA _ba,anywheresoftware.b4a.objects.ListViewWrapper _lv,int _color,int _height) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _rf = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
_rf = new anywheresoftware.b4a.agraham.reflection.Reflection();
_rf.Target = _lv.getObject();
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// The second argument is the corner radius, so the divider has square corners.
_cd.Initialize(_color,0);
// The parameter type is named explicitly so reflection can find the method that takes a Drawable.
_rf.RunMethod4("setDivider",new Object[]{_cd.getObject()},new String[]{"android.graphics.drawable.Drawable"});
// The height is set after the drawable, since ListView.setDivider resets the height from the
// drawable. The height goes in as text and is converted to the int parameter named here.
_rf.RunMethod2("setDividerHeight",BA.NumberToString(_height),"java.lang.int");
return "";
}
public static int  _unsignedbyte(BA _ba,byte _b) throws Exception{
// Masking with 255 maps the signed byte to 0..255, so -1 becomes 255 while 127 stays 127.
return anywheresoftware.b4a.keywords.Common.Bit.And(255,_b);
}
}
