// Added by com.wellano.qrcodethree.view.RichEditor to the editor page (editor.html) once it has loaded.
if (!window.RE_EXT) {
    window.RE_EXT = true;

    // A tapped picture goes to RichEditor's ImageClickListener. A tapped table goes to the "TableJS"
    // interface with the id of its box (the element around it that carries an id, as
    // RichTemplateUtils.table_1 has) and the box's inner HTML; a table without one gets a box first.
    RE.editor.addEventListener("click", function(e) {
        var t = e.target;
        if (t.tagName == "IMG") {
            if (window.ImageJS) { window.ImageJS.onImageClick(t.getAttribute("src")); }
            return;
        }
        var table = t.closest ? t.closest("table") : null;
        if (table && window.TableJS) {
            var box = table.parentElement.closest("[id]");
            if (!box || box == RE.editor) {
                box = document.createElement("div");
                box.id = "table_" + new Date().getTime();
                table.parentNode.insertBefore(box, table);
                box.appendChild(table);
            }
            window.TableJS.getTableHtml(box.innerHTML, box.id);
        }
    });
}

function deleteTable(id) {
    var box = document.getElementById(id);
    if (box && box != RE.editor) {
        box.parentNode.removeChild(box);
        RE.callback();
    }
}
