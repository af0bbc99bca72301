// Shared by the pages: labels from loadLang*, elements built from text (never HTML), and the
// XA.javaLoaded() call that tells Java the page is loaded.
var L = [];

function el(tag, text, parent) {
  var e = document.createElement(tag);
  if (text != null) e.textContent = text;
  (parent || document.getElementById('main')).appendChild(e);
  return e;
}

function button(text, action, parent) {
  var b = el('button', text, parent);
  b.onclick = action;
  return b;
}

function input(label, value, hint, parent) {
  var p = el('p', null, parent);
  el('label', label, p);
  el('br', null, p);
  var i = el('input', null, p);
  i.value = value == null ? '' : value;
  if (hint) i.placeholder = hint;
  return i;
}

function yesNo(label, value, yes, no, hint, parent) {
  var p = el('p', null, parent);
  el('label', label, p);
  var s = el('select', null, p);
  el('option', yes, s).value = 'true';
  el('option', no, s).value = 'false';
  s.value = String(value);
  if (hint) el('div', hint, p).className = 'hint';
  return s;
}

function clear() {
  document.getElementById('main').innerHTML = '';
}

function setTabInfo() {
  document.title = L[0];
}

window.onload = function () {
  if (XA.javaLoaded) XA.javaLoaded();
};
