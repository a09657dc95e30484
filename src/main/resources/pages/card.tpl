<html>
<body dir="rtl">
<p class="title">کارتی برای @@TEMPLATE1@@</p>
<p>@@TEMPLATE2@@</p>
[<p class="note">پی‌نوشت: @@TEMPLATE3@@</p>]
<hr/>
<a href="c:back" class="back">بازگشت</a>
</body>
</html>
