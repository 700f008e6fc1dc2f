/* 广告过滤：隐藏页面上常见的广告元素，页面加载完后由 CustomWebView.runAdBlock 运行 */
(function () {
    var selectors = [
        'ins.adsbygoogle', '.adsbygoogle', 'iframe[src*="ads"]', 'iframe[src*="doubleclick"]',
        '[id^="ad_"]', '[id^="ad-"]', '[id*="advert"]', '[id*="google_ads"]', '[id*="banner_ad"]',
        '[class^="ad_"]', '[class^="ad-"]', '[class*=" ad_"]', '[class*=" ad-"]', '[class*="advert"]',
        '[class*="sponsor"]', '[class*="banner-ad"]', 'a[href*="doubleclick.net"]'
    ];
    for (var i = 0; i < selectors.length; i++) {
        var nodes = document.querySelectorAll(selectors[i]);
        for (var j = 0; j < nodes.length; j++) {
            nodes[j].style.display = 'none';
        }
    }
})();
