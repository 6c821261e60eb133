<script type="text/javascript">
// Put in front of each message body by MessageWebView. Once the page is loaded the client calls
// reload(): a tap on a link then goes to the client (myfunction.showAction), which offers to open
// it, write to the address or call the number.
function reload() {
    var links = document.getElementsByTagName("a");
    for (var i = 0; i < links.length; i++) {
        links[i].onclick = function () {
            var target = this.getAttribute("href") || this.innerText;
            myfunction.showAction(target.replace(/^(mailto|tel):/i, ""));
            return false;
        };
    }
}
</script>
